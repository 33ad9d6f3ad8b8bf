package com.mitaren.general;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 *Have access to all result from the tasks when all are completed
 * 
 * 
 */
public class MultiThreadJob
{
	private ThreadPoolExecutor	taskExecutor;

	private List<Future<?>>		futureList				= new ArrayList<Future<?>>();

	private List<Runnable>		taskObjects				= new ArrayList<Runnable>();

	public MultiThreadJob()
	{
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		int cores = Utils.getNrAvailableCPUCores();
		// Core and maximum sizes are equal, so the pool size is fixed; extra tasks wait in the
		// unbounded queue.
		taskExecutor = new ThreadPoolExecutor(cores, 
				cores, 30L, TimeUnit.SECONDS, workQueue);
	}

	/**
	 * Parameter is e.g. an anonymous Runnable class
	 * 
	 * @param task
	 */
	public void submitTask(Runnable task)
	{
		// Must not be called after getResults, because the executor has then been shut down and
		// rejects new tasks.
		futureList.add(taskExecutor.submit(task));
		taskObjects.add(task);
	}

	/**
	 * Will wait for all tasks to finish to give access to their results
	 */
	public List<Runnable> getResults() throws InterruptedException, ExecutionException
	{
		try
		{
			for (Future<?> future : futureList)
			{
				// Rethrows the first task failure as ExecutionException; the executor is still
				// shut down.
				future.get();
			}
		} finally
		{
			taskExecutor.shutdown();
		}

		// The tasks themselves carry their results, so they are returned in submission order.
		return taskObjects;
	}
}
