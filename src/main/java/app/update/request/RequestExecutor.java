/*
 * Keeps one cached thread pool shared by all instances, plus a per-instance volatile cancelled
 * flag that running tasks poll to stop early.
 */
package app.update.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {
	public static ExecutorService executor = Executors.newCachedThreadPool();
	public volatile boolean cancelled = false;
	
	static
	{
		new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
			   new LinkedBlockingQueue<Runnable>()).allowCoreThreadTimeOut(true);
	}
	
	public RequestExecutor(){
		
	}
}
