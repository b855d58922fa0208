/*
 * Shows a FAQ screen by reading data/faq.json from the app assets, parsing it with Gson into a
 * list of Faq objects and handing that list to the AccordionView in the layout. onCreate inflates
 * and sets the layout before setUpView runs, because the accordion is looked up in that content
 * view.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.app.vo.Faq;
import com.symetor.mobiclean.utils.AssetJSONFile;
import com.symetor.mobiclean.widgets.AccordionView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class FaqActivity extends ParentActivity{
	
	private Context mContext;
	private View contentView;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_faq, null, true);
		setContentView(contentView);
		setTitle(resources.getStringResources(R.string.title_activity_faq), Gravity.LEFT | Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);

		setUpView();
	}

	private void setUpView() {
		String strJson="";
		gson = new GsonBuilder().setPrettyPrinting().create();
		// The anonymous TypeToken subclass captures the generic List<Faq> type, so Gson builds Faq
		// elements rather than generic maps.
		Type listType = new TypeToken<List<Faq>>() {}.getType();
		try {
			strJson = AssetJSONFile.readJSONFile("data/faq.json", FaqActivity.this);
		} catch (IOException e) {
			// A read failure only prints the stack trace, and parsing goes ahead with the initial
			// value of strJson.
			e.printStackTrace();
		}
		List<Faq> faqList=gson.fromJson(strJson, listType);
		AccordionView accordionView = (AccordionView) findViewById(R.id.accordion_view);
		accordionView.setFaqList(faqList);
	}
	

	@Override
	protected void onHomeIconClicked() {
		super.onHomeIconClicked();
		// Navigates to the parent activity declared for this screen instead of only finishing it.
		NavUtils.navigateUpFromSameTask(this);
	}
}
