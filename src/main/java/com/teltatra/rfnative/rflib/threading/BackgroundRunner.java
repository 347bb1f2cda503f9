/*
 * Runs work off the caller's thread in two ways. execute submits a Runnable to a cached thread
 * pool created on first use and shared by all callers. start spawns a dedicated thread that passes
 * one argument to a PayloadHandler and returns the runner that owns that thread. isMainThread
 * returns false until mainThread has been assigned.
 */
package com.teltatra.rfnative.rflib.threading;

import com.teltatra.tasks.PayloadHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundRunner {
	
	private static ExecutorService executor;
	
	/**
	 * Public and assigned by callers; isMainThread compares the current thread against it.
	 */
	public static Thread mainThread;
	
	public static boolean isMainThread(){
		return Thread.currentThread() == mainThread;
	}


    private Thread worker;

    private BackgroundRunner()
    {

    }

    /**
     * The thread starts immediately, and nothing in this class waits for it to finish.
     */
    private void startWorker(final PayloadHandler handler, final Object argument)
    {
        worker = new Thread(new Runnable() {

            public void run() {

                handler.handle(argument);

            }

        });

        worker.start();
    }
     
    public static void execute(Runnable r){
    	// A cached pool reuses idle threads and creates new ones when none are free.
    	if(executor == null){
    		executor = Executors.newCachedThreadPool();
    	}
    	
    	executor.submit(r);
    }
    
    public static BackgroundRunner start(PayloadHandler flowControl, Object param)
    {
        BackgroundRunner runner = new BackgroundRunner();
        runner.startWorker(flowControl, param);

        return runner;
    }


}
