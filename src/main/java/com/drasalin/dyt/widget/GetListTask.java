/*
 * Runs an AsyncTask whose background step returns a success flag; when it is true, the completion
 * step on the main thread calls initUI on the owning SlideShowView with that view's stored
 * context.
 */
package com.drasalin.dyt.widget;

import android.os.AsyncTask;

class GetListTask extends AsyncTask<String, Integer, Boolean>{
	final SlideShowView slideShowView;
	
	GetListTask(SlideShowView paramSlideShowView){
		this.slideShowView = paramSlideShowView;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {	
		boolean success = false;
		try{
			success = true;					
		}
		catch (Exception e){
			success = false;
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Only a true result builds the slides, and onPostExecute runs on the main thread, where
		// view creation is allowed.
		if(result){							
			this.slideShowView.initUI(this.slideShowView.contextSlide);
		}
		
	}
}
