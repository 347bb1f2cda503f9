/*
 * Runs one asynchronous read of the game storage info record as a Job, always from storage index
 * 0. onStart starts an IndexedTask from TaskFactory, update polls it, and when it is done the
 * result is cast to GameStorageInfo and kept in gameInfo. The job succeeds only when the task
 * reports success and returns a non-null record. isReady reports that the read has ended, and
 * isFinished that it succeeded.
 */
package com.teltatra.a.b.d.e.job;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.IndexedTask;

public class GameStorageLoadInfoJob extends Job
{
    public IndexedTask loadTask;
    public GameStorageInfo gameInfo;
    public boolean started;
    public boolean done;
    public boolean succeeded;
    
    public static GameStorageLoadInfoJob create(JobListener owner)
    {
        GameStorageLoadInfoJob job = new GameStorageLoadInfoJob();
        
        job.init(owner);
        
        return job;
    }
    
    @Override
    public String getName()
    {
        return "JobGameStorageLoadInfo";
    }

    @Override
    public void update()
    {
        if(started && loadTask.isDone())
        {
            started = false;
            done = true;
            
            if(loadTask.isSuccessful())
            {
                succeeded = true;
                
                GameStorageInfo gameInfo = (GameStorageInfo)loadTask.data;
                
                this.gameInfo = gameInfo;
                
                // A successful task with null data becomes a failure: succeeded is cleared again
                // and onFailure fires instead of onComplete, while gameInfo stays null.
                if(gameInfo == null)
                {
                    succeeded = false;
                    
                    onFailure();
                }
                else
                {
                    onComplete();
                }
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
        // The guard keeps a repeated onStart from starting a second read while one is pending;
        // once update has seen the task end, a new onStart begins a fresh read.
        if(!started)
        {
            loadTask = TaskFactory.createJob(0, null);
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
    
    public final GameStorageLoadInfoJob init(JobListener owner)
    {
        super.setListener(owner);
        
        return this;
    }
}
