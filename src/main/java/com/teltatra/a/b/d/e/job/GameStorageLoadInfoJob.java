package com.teltatra.a.b.d.e.job;

import com.teltatra.game.core.animation.scheduler.Job;
import com.teltatra.game.core.animation.scheduler.Owner;
import com.teltatra.game.core.config.storage.GameStorageInfo;
import com.teltatra.pool.TaskFactory;
import com.teltatra.tasks.IndexedTask;

/**
 * Loads the info record kept at storage index 0.
 */
public class GameStorageLoadInfoJob extends Job
{
    public IndexedTask loadTask;
    public GameStorageInfo gameInfo;
    public boolean started;
    public boolean done;
    public boolean succeeded;
    
    public static GameStorageLoadInfoJob create(Owner owner)
    {
        GameStorageLoadInfoJob job = new GameStorageLoadInfoJob();
        
        job.init(owner);
        
        return job;
    }
    
    @Override
    public String typeName()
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
                
                // A successful task with no data is turned into a failure, so succeeded is reset
                // before onFailed runs.
                if(gameInfo == null)
                {
                    succeeded = false;
                    
                    onFailed();
                }
                else
                {
                    onSucceeded();
                }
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
            // Index 0 is reserved for the info record; container jobs shift their slots past it.
            loadTask = TaskFactory.createJob(0, null);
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
    
    public final GameStorageLoadInfoJob init(Owner owner)
    {
        super.attach(owner);
        
        return this;
    }
}
