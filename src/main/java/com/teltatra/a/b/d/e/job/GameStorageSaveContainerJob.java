/*
 * Writes one GameStorageData container asynchronously as a Job. init stores the listener, the data
 * and a slot shifted by one. onStart hands the data and that slot to TaskFactory.createTask and
 * starts the resulting DualTask, and update polls it until it is done, then fires onComplete or
 * onFailure. The saving, done and succeeded flags hold state between calls, and isReady and
 * isFinished report done and succeeded.
 */
package com.teltatra.a.b.d.e.job;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.DualTask;

public class GameStorageSaveContainerJob extends Job
{
    public DualTask saveTask;
    public GameStorageData gameData;
    public boolean saving;
    public boolean done;
    public boolean succeeded;
    /**
     * Holds the caller's slot plus one; create(owner, 0, data) writes to index 1.
     */
    public int slot;
    
    public static GameStorageSaveContainerJob create(JobListener owner, int slot, GameStorageData gameData)
    {
        GameStorageSaveContainerJob job = new GameStorageSaveContainerJob();
        
        job.init(owner, slot, gameData);
        
        return job;
    }
    
    @Override
    public String getName()
    {
        return "JobGameStorageSaveContainer";
    }

    @Override
    public void update()
    {
        // succeeded is set before the callback, but saveTask, saving and done change only after
        // it, so code run from onComplete or onFailure still sees isReady return false.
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
            saveTask = TaskFactory.createTask(gameData, slot, null);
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
    
    public final GameStorageSaveContainerJob init(JobListener owner, int slot, GameStorageData gameData)
    {
        super.setListener(owner);
        
        // storage slot 0 holds the info record, containers follow it
        this.slot = slot + 1;
        this.gameData = gameData;
        
        return this;
    }
}
