/*
 * Writes a LocaleInfo record asynchronously as a Job to storage index 8, where LocaleLoadInfoJob
 * reads it back. init stores the listener and the record, onStart hands them to
 * TaskFactory.createTask and starts the DualTask once, and update polls it, firing onComplete or
 * onFailure when it ends. isReady reports that the save ended, and isFinished that it succeeded.
 */
package com.teltatra.a.b.d.e.job;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.stream.codec.LocaleInfo;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.DualTask;

public class LocaleSaveInfoJob extends Job
{
    public DualTask saveTask;
    public LocaleInfo localeInfo;
    public boolean saving;
    public boolean done;
    public boolean succeeded;
    
    public static LocaleSaveInfoJob create(JobListener owner, LocaleInfo localeInfo)
    {
        LocaleSaveInfoJob job = new LocaleSaveInfoJob();
        
        job.init(owner, localeInfo);
        
        return job;
    }
    
    @Override
    public String getName()
    {
        return "JobLocaleSaveInfo";
    }

    @Override
    public void update()
    {
        // saving is checked first so saveTask is not read when no save runs; succeeded is set
        // before the callback, while done and saving change only after it.
        if(saving && saveTask.isDone())
        {
            if(saveTask.isSuccessful())
            {
                succeeded = true;
                
                onComplete();
            }
            else
            {
                onFailure();
            }
            
            saveTask = null;
            saving = false;
            done = true;
        }
    }
    
    @Override
    public boolean isReady()
    {
        return done;
    }
    
    @Override
    public boolean isFinished()
    {
        return succeeded;
    }
    
    @Override
    public void onStart()
    {
        if(!saving)
        {
            saveTask = TaskFactory.createTask(localeInfo, 8, null);
            saveTask.start();
            
            saving = true;
            done = false;
            succeeded = false;
            
            super.onStart();
        }
    }
    
    @Override
    public void onComplete()
    {
        super.onComplete();
    }
    
    @Override
    public void onFailure()
    {
        super.onFailure();
    }
    
    public final LocaleSaveInfoJob init(JobListener owner, LocaleInfo localeInfo)
    {
        super.setListener(owner);
        
        this.localeInfo = localeInfo;
        
        return this;
    }
}
