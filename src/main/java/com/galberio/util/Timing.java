package com.galberio.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/** Utility for logging timings. */
public class Timing
{
	private static final Logger log=Logger.getLogger(Timing.class);

	/**
	 * Null until startStatistics, so logTime only logs; logStatistics would throw before then.
	 */
	private static Map<String,Count> statistics;
	private static long statisticsStartTime;

	private static class Count
	{
		long accumulated;
		int count;

		public void add(long millis)
		{
			count++;
			accumulated+=millis;
		}

		@Override
		public String toString()
		{
			// Average is integer division, e.g. 250 ms over 3 calls gives 83 ms.
			return accumulated+" ms, "+count+" calls, average="+(accumulated/count)+" ms";
		}
	}

	private Timing() {}

	/** Get current time. */
	public static long start()
	{
		return System.currentTimeMillis();
	}

	/**
	 * To be called directly after the operation is performed.
	 *
	 * @param className
	 *          name of the class.
	 * @param operation
	 *          what are we doing?
	 * @param start
	 *          previously returned from start()
	 * @return time to set to a variable called start. (start = logTime(...)).
	 */
	public static long logTime(String className, String operation, long start)
	{
		long delta=(System.currentTimeMillis()-start);
		if(log.isDebugEnabled()) log.debug(className+"("+operation+") took "+delta+" ms");
		if(statistics!=null)
		{
			Count c=statistics.get(className);
			if(c==null)
			{
				c=new Count();
				statistics.put(className, c);
			}
			c.add(delta);
		}
		// Returns the current time, so consecutive steps can be timed by reassigning start.
		return start();
	}

	/** Call this to start gathering statistics for calls to this class. */
	public static void startStatistics()
	{
		statisticsStartTime=System.currentTimeMillis();
		statistics=new HashMap<String, Count>();
	}

	/** Call this to log the statistics. */
	public static void logStatistics(String name)
	{
		long time=System.currentTimeMillis()-statisticsStartTime;
		log.info(name+": "+time+"ms");
		for(String className:statistics.keySet())
		{
			Count c=statistics.get(className);
			log.info(className+": "+c.toString());
		}
	}
}
