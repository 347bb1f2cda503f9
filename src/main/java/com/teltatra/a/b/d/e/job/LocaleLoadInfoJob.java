/*
 * Reads the LocaleInfo record asynchronously as a Job from storage index 8, the same index
 * LocaleSaveInfoJob writes. onStart starts one IndexedTask from TaskFactory, update polls it, and
 * when it ends the job succeeds only if the task reports success and returned data. On success the
 * record is kept in localeInfo, and its config is set to GameConfig.defaultConfig before
 * onComplete fires, so listeners always find that config in it.
 */
package com.teltatra.a.b.d.e.job;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.stream.codec.LocaleInfo;
import com.teltatra.pool.GameConfig;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.IndexedTask;

public class LocaleLoadInfoJob extends Job
{
    public IndexedTask loadTask;
    public LocaleInfo localeInfo;
    public boolean started;
    public boolean done;
    public boolean succeeded;
    
    public static LocaleLoadInfoJob create(JobListener owner)
    {
        LocaleLoadInfoJob job = new LocaleLoadInfoJob();
        
        job.init(owner);
        
        return job;
    }
    
    @Override
    public String getName()
    {
        return "JobLocaleLoadInfo";
    }

    @Override
    public void update()
    {
        if(started && loadTask.isDone())
        {
            // done is set before either callback runs, so a listener already sees isReady true; a
            // failed read leaves localeInfo at its previous value, which is null on a first run.
            started = false;
            done = true;
            
            if(loadTask.isSuccessful() && loadTask.data != null)
            {
                succeeded = true;
                
                LocaleInfo localeInfo = (LocaleInfo)loadTask.data;
                
                this.localeInfo = localeInfo;
                // The task result is non-null here, so the field can be dereferenced without a
                // check.
                this.localeInfo.config = GameConfig.defaultConfig;
                
                onComplete();
            }
            else
            {
                onFailure();
            }
            
            loadTask = null;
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
        if(!started)
        {
            loadTask = TaskFactory.createJob(8, null);
            loadTask.start();
            
            started = true;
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
    
    public final LocaleLoadInfoJob init(JobListener owner)
    {
        super.setListener(owner);
        
        return this;
    }
}
