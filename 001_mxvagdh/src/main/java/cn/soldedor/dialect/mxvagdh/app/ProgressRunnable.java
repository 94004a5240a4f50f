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
		int oldTemp = 0;
		int temp = 0;
		// Kept here because onDestroy clears service.downloader while this loop may still run.
		Downloader downloader = service.downloader;
		do
		{
			temp = downloader.getProgress();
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
			if (oldTemp + 10 < temp || temp == 100) {
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.arg1 = temp;
				service.handler.sendMessage(msg1);
				oldTemp = temp;
			}
		}while(temp < 100 && !service.stopped);
	}
}
