/*
 * Polls the downloader every 200 ms and posts its progress as message 0 until progress reaches 100
 * or the service is stopped.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.os.Message;

final class ProgressRunnable implements Runnable 
{	
	final DictService service;
	
	ProgressRunnable(DictService service)
	{
		this.service = service;
	}

	public final void run() 
	{
		int lastPosted = 0;
		int progress = 0;
		// Kept here because onDestroy clears service.downloader while this loop may still run.
		Downloader downloader = service.downloader;
		do
		{
			progress = downloader.getProgress();
			try 
			{
				Thread.sleep(200);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			// Posts only when progress has risen by more than 10 or reaches 100: from 0, a value
			// of 11 is posted but 10 is not.
			if (lastPosted + 10 < progress || progress == 100) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = progress;
				service.handler.sendMessage(msg);
				lastPosted = progress;
			}
		}while(progress < 100 && !service.stopped);
	}
}
