/*
 * Runnable that, when run, hands the stored TaskData's tag to the host's handleAction, so an
 * action can be scheduled as a task.
 */
package com.tnkfactory.ad.pub.event;

import com.tnkfactory.ad.pub.AdBaseView;

public final class DelayedHostTask implements Runnable {
	
		public final AdBaseView host;
		public final TaskData data;
		
		public DelayedHostTask(AdBaseView host, TaskData data) {
			this.host = host;
			this.data = data;
		}
		
		@Override
		public final void run() {
			host.handleAction(data.tag);
		}
	};
