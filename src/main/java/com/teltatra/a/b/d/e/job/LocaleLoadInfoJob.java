package com.teltatra.a.b.d.e.job;

import com.teltatra.game.core.animation.scheduler.Job;
import com.teltatra.game.core.animation.scheduler.Owner;
import com.teltatra.game.core.config.storage.LocaleInfo;
import com.teltatra.pool.GameConfig;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.IndexedTask;

/**
 * Loads locale info from storage index 8 and attaches the default game config to it.
 */
public class LocaleLoadInfoJob extends Job
{
    public IndexedTask loadTask;
    public LocaleInfo localeInfo;
    public boolean started;
    public boolean done;
    public boolean succeeded;
    
    public static LocaleLoadInfoJob create(Owner owner)
    {
        LocaleLoadInfoJob job = new LocaleLoadInfoJob();
        
        job.init(owner);
        
        return job;
    }
    
    @Override
    public String typeName()
    {
        return "JobLocaleLoadInfo";
    }

    @Override
    public void update()
    {
        // Only polls while a load is in flight; loadTask is null otherwise.
        if(started && loadTask.isDone())
        {
            started = false;
            done = true;
            
            if(loadTask.isSuccessful())
            {
                succeeded = true;
                
                LocaleInfo localeInfo = (LocaleInfo)loadTask.data;
                
                this.localeInfo = localeInfo;
                // A null task result would throw here, since the field is dereferenced without a
                // check.
                this.localeInfo.config = GameConfig.defaultConfig;
                
                onSucceeded();
            }
            else
            {
                onFailed();
            }
            
            // Cleared after the callbacks, so they can still read loadTask.
            loadTask = null;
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
        if(!started)
        {
            // Index 8 must match the one LocaleSaveInfoJob writes to.
            loadTask = TaskFactory.createJob(8, null);
            loadTask.start();
            
            started = true;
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
    
    public final LocaleLoadInfoJob init(Owner owner)
    {
        super.attach(owner);
        
        return this;
    }
}
