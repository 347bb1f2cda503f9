package com.teltatra.a.b.d.e.job;

import com.teltatra.game.core.animation.scheduler.Job;
import com.teltatra.game.core.animation.scheduler.Owner;
import com.teltatra.game.core.config.storage.LocaleInfo;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.DualTask;

/**
 * Writes locale info to storage index 8, the index LocaleLoadInfoJob reads.
 */
public class LocaleSaveInfoJob extends Job
{
    public DualTask saveTask;
    public LocaleInfo localeInfo;
    public boolean saving;
    public boolean done;
    public boolean succeeded;
    
    public static LocaleSaveInfoJob create(Owner owner, LocaleInfo localeInfo)
    {
        LocaleSaveInfoJob job = new LocaleSaveInfoJob();
        
        job.init(owner, localeInfo);
        
        return job;
    }
    
    @Override
    public String typeName()
    {
        return "JobLocaleSaveInfo";
    }

    @Override
    public void update()
    {
        // Only polls while a save is in flight; saveTask is null otherwise.
        if(saving && saveTask.isDone())
        {
            if(saveTask.isSuccessful())
            {
                succeeded = true;
                
                onSucceeded();
            }
            else
            {
                onFailed();
            }
            
            // done is set last, so callbacks still see isDone() as false.
            saveTask = null;
            saving = false;
            done = true;
        }
    }
    
    @Override
    public boolean isDone()
    {
        return done;
    }
    
    @Override
    public boolean isSucceeded()
    {
        return succeeded;
    }
    
    @Override
    public void start()
    {
        // Repeated start() calls during a save are ignored.
        if(!saving)
        {
            saveTask = TaskFactory.createTask(localeInfo, 8, null);
            saveTask.start();
            
            saving = true;
            done = false;
            succeeded = false;
            
            super.start();
        }
    }
    
    @Override
    public void onSucceeded()
    {
        super.onSucceeded();
    }
    
    @Override
    public void onFailed()
    {
        super.onFailed();
    }
    
    public final LocaleSaveInfoJob init(Owner owner, LocaleInfo localeInfo)
    {
        super.attach(owner);
        
        this.localeInfo = localeInfo;
        
        return this;
    }
}
