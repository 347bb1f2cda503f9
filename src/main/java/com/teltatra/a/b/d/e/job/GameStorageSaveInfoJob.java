package com.teltatra.a.b.d.e.job;

import com.teltatra.game.core.animation.scheduler.Job;
import com.teltatra.game.core.animation.scheduler.Owner;
import com.teltatra.game.core.config.storage.GameStorageInfo;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.DualTask;

/**
 * Writes the info record to storage index 0, the index the info load job reads.
 */
public class GameStorageSaveInfoJob extends Job
{
    public DualTask saveTask;
    public GameStorageInfo gameInfo;
    public boolean saving;
    public boolean done;
    public boolean succeeded;

    public static GameStorageSaveInfoJob create(Owner owner, GameStorageInfo gameInfo)
    {
        GameStorageSaveInfoJob job = new GameStorageSaveInfoJob();
        
        job.init(owner, gameInfo);
        
        return job;
    }

    @Override
    public String typeName()
    {
        return "JobGameStorageSaveInfo";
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
            
            // done is set last, so callbacks observe isDone() as false.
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
        if(!saving)
        {
            // Index 0 is shared with the info load job.
            saveTask = TaskFactory.createTask(gameInfo, 0, null);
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

    public final GameStorageSaveInfoJob init(Owner owner, GameStorageInfo gameInfo)
    {
        super.attach(owner);
        
        this.gameInfo = gameInfo;
        
        return this;
    }
}
