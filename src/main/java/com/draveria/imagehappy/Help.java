/*
 * Shows the instructions screen for one of four game modes, then hands off to that game. onCreate
 * reads the mode, piece count and image source from the incoming extras and picks a background for
 * the mode. When the finger lifts anywhere on the root layout, the matching game activity starts
 * with the count and source, and this screen finishes.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

// 本類別為『遊戲說明』畫面

public class Help extends Activity {

	private LinearLayout LLayout;
	/**
	 * Mode 1 to 4 is set by the main menu. Any other value keeps the layout's own background, and
	 * a touch then returns to the main menu instead.
	 */
	private int playtype = 0;
	private int cutecount = 0;
	private int imagepath = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		// 設定螢幕保持執行狀態，不會自動關閉
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		LLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		LLayout.setOnTouchListener(linearTouch);
		
		// 上一頁傳遞，取回遊戲模式與遊樂設定參數
		Bundle bundle = getIntent().getExtras();
		playtype = bundle.getInt("KEY_PLAY_TYPE");
		cutecount = bundle.getInt("KEY_CUTE_COUNT");
		imagepath = bundle.getInt("KEY_IMAGE_PATH");
	
		switch(playtype) {
		
		case 1:
			// 依1~4的遊戲模式指定其對應的說明背景圖檔
			LLayout.setBackgroundResource(R.drawable.help1);
			break;
		case 2:
			LLayout.setBackgroundResource(R.drawable.help2);
			break;
		case 3:
			LLayout.setBackgroundResource(R.drawable.help3);
			break;
		case 4:
			LLayout.setBackgroundResource(R.drawable.help4);
			break;
		}	
	}
	
	// 點選任意螢幕區域，離開本類別並進入遊戲畫面
	private View.OnTouchListener linearTouch = new View.OnTouchListener() {
    	
		public boolean onTouch(View v, MotionEvent event) {
			
			// Only the lift starts the game. Returning true for DOWN is what keeps the rest of the
			// gesture arriving here.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				    				
				Intent intent = new Intent();
    			
				if (playtype == 1) // 依1~4的遊戲模式指定所要進入的遊戲，遊樂設定參數也隨之帶入
					intent.setClass(Help.this, Type1.class);
				else if (playtype == 2)
					intent.setClass(Help.this, Type2.class);
				else if (playtype == 3)
					intent.setClass(Help.this, Type3.class);
				else if (playtype == 4)
					intent.setClass(Help.this, Type4.class);
				else
					intent.setClass(Help.this, ImageHappyActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_CUTE_COUNT", cutecount);
				bundle.putInt("KEY_IMAGE_PATH", imagepath);
				intent.putExtras(bundle);
				
				startActivity(intent);
				// Finishing removes the help screen, so Back from the game goes to the screen that
				// opened it rather than here.
				finish();
			}
 
			return true;
		}
    };
    
}
