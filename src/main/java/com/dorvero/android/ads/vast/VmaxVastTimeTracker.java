/*
 * Background task that polls a native VAST video's playback position and sends tracking URLs for
 * the firstQuartile, midpoint and thirdQuartile events as playback passes 25, 50 and 75 percent.
 * doInBackground takes the video view and the tracking URLs as its two arguments. It stores the
 * URLs in a field that fireVastEvent reads, so events can fire only after that assignment.
 */
package com.dorvero.android.ads.vast;

import android.util.Log;

import com.dorvero.android.ads.tracking.TrackingUrlSender;
import com.dorvero.android.ads.common.vast.model.VastTrackingUrls;
import com.dorvero.android.ads.util.BackgroundTask;

import java.util.List;

public class VmaxVastTimeTracker extends  BackgroundTask{

		
		private  VastTrackingUrls eventTracker = null;
		
		
		// Polls the playback position and fires the quartile tracking events
		@Override
		protected final Object doInBackground(Object... objects) {
			boolean isFirstQuartile = false;			
			boolean isMidPoint = false;
			
			VmaxNativeVastView videoView=(VmaxNativeVastView) objects[0];
			eventTracker = (VastTrackingUrls) objects[1];
			
			// Example: a 20000 ms video gives durTotal 20.0; at position 5000 ms, percent is 25,
			// so firstQuartile fires once.
			float durTotal =videoView.getDuration()/1000.0f;
			Log.d("vmax", "VIDEO DURIATION TOTAL:"+durTotal+"\n");
			int percent=0;
			// Polls with no delay until the task is cancelled or the third quartile fires.
			while(!isCancelled()) {
				float timeElapsed=(float) (videoView.getCurrentPosition()/1000.0);
				float percentElapsed= timeElapsed/durTotal*100;
				percent=(int) percentElapsed;				
				
				if (percent>=25 && percent<=50) {
					
					if (!isFirstQuartile) {
						fireVastEvent("firstQuartile");
						Log.d("vmax", "ELAPSED QUATER NOTIFIED "+percent);
						isFirstQuartile= true;
					}
				}
				else if (percent>=50 && percent<=75) {
				
					if (! isMidPoint) {
						fireVastEvent("midpoint");
						Log.d("vmax", "ELAPSED MID POINT NOTIFIED "+percent);
						isMidPoint = true;
					}
				}
				else if (percent>=75 && percent<=100) {
					// No flag is needed here because the loop ends right after this event.
					fireVastEvent("thirdQuartile");
					Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED "+percent);
					break;
				}
			}
			return null;
		}
		
		/**
		 * Looks up every URL registered for the event, logs each, then hands the whole list to one
		 * TrackingUrlSender.
		 */
		private void fireVastEvent(String event) {
			
				TrackingUrlSender trackingUrlSender=new TrackingUrlSender();	
				List<String> trackingUrls = eventTracker.getEventUrls(event);
			    	for(int i=0;i<trackingUrls.size();i++)
			    	{     	
				    	Log.d("vmax", "Firing VAST Event: "+event+" VAST url="+trackingUrls.get(i));
			    	}
			    	trackingUrlSender.sendUrls(trackingUrls);
			
		}
		
	}
