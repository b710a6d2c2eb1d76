/*
 * One page of a widget-setup walkthrough, chosen by a "current_page" number passed in the
 * fragment's arguments. onCreate reads the number and onCreateView inflates the matching layout,
 * then applies Roboto fonts loaded from the app's assets to its text views.
 */
package com.galtetia.dad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyFragment extends Fragment{

	 int mCurrentPage;
	  
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	        // getArguments must not be null here, so creators have to call setArguments; a missing
	        // key gives 0.
	        mCurrentPage = getArguments().getInt("current_page", 0);
	      
	    }
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Stays null for any page number other than 1, 2 or 3, so such a page has no view.
	        View v = null;
	        
	        if(mCurrentPage==1){
	        
	        v = inflater.inflate(R.layout.activity_widget_setup, container, false);
	        
	        // Fonts are loaded from assets again each time a view is created.
	        Typeface robotoBlack = Typeface.createFromAsset(getActivity()
					.getAssets(), "Roboto-Black.ttf");
	        Typeface robotoReg = Typeface.createFromAsset(getActivity()
					.getAssets(), "Roboto-Regular.ttf");
	        TextView setmsg2 = (TextView) v.findViewById(R.id.widgetsetuptextView2);
	        TextView setmsg3 = (TextView) v.findViewById(R.id.widgetsetuptextView3);
	        TextView setmsg4 = (TextView) v.findViewById(R.id.widgetsetuptextView4);
	        TextView setmsg5 = (TextView) v.findViewById(R.id.widgetsetuptextView5);
	       
	        // On page 1 the three numbered lines use the black weight and the first line uses
	        // regular.
	        setmsg3.setTypeface(robotoBlack);
	        setmsg4.setTypeface(robotoBlack);
	        setmsg5.setTypeface(robotoBlack);
	        setmsg2.setTypeface(robotoReg);
	        }
	        
	        else if(mCurrentPage==2){
	        	
	        	// Pages 2 and 3 use regular weight for every text view they style.
	        	v = inflater.inflate(R.layout.activity_widget_setup1, container, false);
	        	 
		        Typeface robotoReg = Typeface.createFromAsset(getActivity()
						.getAssets(), "Roboto-Regular.ttf");
		      
		        TextView setmsg2 = (TextView) v.findViewById(R.id.widgetsetuptextView2);
		        TextView setmsg3 = (TextView) v.findViewById(R.id.widgetsetuptextView3);
		        TextView setmsg4 = (TextView) v.findViewById(R.id.widgetsetuptextView4);
		   
		        setmsg2.setTypeface(robotoReg);
		        setmsg3.setTypeface(robotoReg);
		        setmsg4.setTypeface(robotoReg);
	        }
	        
	        
	        else if(mCurrentPage==3){
	        	
	        	v = inflater.inflate(R.layout.activity_widget_setup2, container, false);
	        	 
	        	Typeface robotoReg = Typeface.createFromAsset(getActivity()
						.getAssets(), "Roboto-Regular.ttf");
			      
			        TextView setmsg2 = (TextView) v.findViewById(R.id.widgetsetuptextView2);
			        TextView setmsg3 = (TextView) v.findViewById(R.id.widgetsetuptextView3);
			        TextView setmsg4 = (TextView) v.findViewById(R.id.widgetsetuptextView4);
			        TextView setmsg5 = (TextView) v.findViewById(R.id.widgetsetuptextView5);
			        TextView setmsg6 = (TextView) v.findViewById(R.id.widgetsetuptextView5);
			   
			        setmsg2.setTypeface(robotoReg);
			        setmsg3.setTypeface(robotoReg);
			        setmsg4.setTypeface(robotoReg);
			        setmsg5.setTypeface(robotoReg);
			        setmsg6.setTypeface(robotoReg);
	        }
	        
	        return v;
	    }
}
