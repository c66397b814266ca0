/*
 * A thread that copies bytes from an input stream to an output stream. It polls available() every
 * 100 ms and writes the bytes one at a time.
 */
package com.galberio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Pipe extends Thread
{
	private InputStream from;
	private OutputStream to;

	public Pipe(InputStream from, OutputStream to)
	{
		super("Pipe");
		this.from=from;
		this.to = to;
	}

	private boolean closeOut=false;
	public void setCloseOut(boolean closeOut) { this.closeOut=closeOut; }

	@Override
	public void run()
	{
		try
		{
			for(;;)
			{
				forward();
				try
				{
					sleep(100);
				}
				catch(InterruptedException e)
				{
					// After an interrupt, the bytes still pending are drained before exit, and the
					// output is closed only if setCloseOut(true) was called.
					forward();
					if(closeOut) to.close();
					return;
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			if(closeOut) try { to.close(); } catch(IOException e1) { e1.printStackTrace(); }
		}
	}
	private void forward() throws IOException
	{
		if(from==null || to==null) return;
		while(from.available()>0)
		{
			to.write(from.read());
		}
	}
}
