/*
 * Writes a GameStorageInfo record asynchronously as a Job, always to storage index 0, the index
 * GameStorageLoadInfoJob reads. onStart starts one DualTask from TaskFactory with the record,
 * update polls it and fires onComplete or onFailure when it ends, and isReady and isFinished
 * report whether it ended and whether it succeeded.
 */
package com.teltatra.a.b.d.e.job;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.DualTask;

public class GameStorageSaveInfoJob extends Job
{
    public DualTask saveTask;
    public GameStorageInfo gameInfo;
    public boolean saving;
    public boolean done;
    public boolean succeeded;

    public static GameStorageSaveInfoJob create(JobListener owner, GameStorageInfo gameInfo)
    {
        GameStorageSaveInfoJob job = new GameStorageSaveInfoJob();
        
        job.init(owner, gameInfo);
        
        return job;
    }

    @Override
    public String getName()
    {
        return "JobGameStorageSaveInfo";
    }

    @Override
    public void update()
    {
        // The callbacks run before saving and done change, so isReady is still false inside them.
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
        // Starts only when no save is pending, so a second onStart during a save is ignored; after
        // update clears saving, onStart saves the same gameInfo again.
        if(!saving)
        {
            saveTask = TaskFactory.createTask(gameInfo, 0, null);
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

    public final GameStorageSaveInfoJob init(JobListener owner, GameStorageInfo gameInfo)
    {
        super.setListener(owner);
        
        this.gameInfo = gameInfo;
        
        return this;
    }
}
