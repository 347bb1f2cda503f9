/*
 * Runs one asynchronous read of a game container as a Job. create builds and configures the job,
 * onStart launches an IndexedTask from TaskFactory for the shifted slot, and update polls that
 * task on each call until it is done. When the task succeeds, its data is cast to GameStorageData,
 * kept in gameData, and onComplete fires; otherwise onFailure fires. The started, done and
 * succeeded flags carry state between these calls, and isReady and isFinished report done and
 * succeeded.
 */
package com.teltatra.a.b.d.e.job;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.IndexedTask;

public class GameStorageLoadContainerJob extends Job
{
    public IndexedTask loadTask;
    public GameStorageData gameData;    
    public boolean started;
    public boolean done;
    public boolean succeeded;
    /**
     * Storage index passed to TaskFactory, already one more than the slot given to create; for
     * example, create(owner, 2) stores 3 and reads index 3.
     */
    public int slot;
    
    public static GameStorageLoadContainerJob create(JobListener owner, int slot)
    {
        GameStorageLoadContainerJob job = new GameStorageLoadContainerJob();
        
        job.init(owner, slot);
        
        return job;
    }
    
    @Override
    public String getName()
    {
        return "JobGameStorageLoadContainer";
    }

    @Override
    public void update()
    {
        // started is tested first, so loadTask is never read before onStart or after it has been
        // cleared; a null task result still counts as success here.
        if(started && loadTask.isDone())
        {
            started = false;
            done = true;
            
            if(loadTask.isSuccessful())
            {
                succeeded = true;
                
                GameStorageData gameData = (GameStorageData)loadTask.data;
                
                this.gameData = gameData;
                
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
            loadTask = TaskFactory.createJob(slot, null);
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
    
    public final GameStorageLoadContainerJob init(JobListener owner, int slot)
    {
        super.setListener(owner);
        
        // storage slot 0 holds the info record, containers follow it
        this.slot = slot + 1;
        
        return this;
    }
}
