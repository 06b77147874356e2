/*
 * Main menu that sends the four games through the help screen, opens the settings screen, and
 * quits the process. The piece count and image source are held only in two fields. Each game
 * button packs them with its mode number for Help. The settings button passes them to Setting
 * through startActivityForResult, and onActivityResult copies back whatever Setting returns. Every
 * button follows the same touch pattern: the pressed image on DOWN, then the released image and
 * the button's action on UP.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

// 遊戲主選單包含4個遊戲按鈕，以及設定鈕與離開鈕

// 款式說明：按鈕分成按下與鬆開兩種款式，待按鈕被點選之後，會有高亮度的圖像變化，點選是觸發事件。

// 本類別為遊戲開始畫面

public class ImageHappyActivity extends Activity {
	
	private Button type1Button;
	private Button type2Button;
	private Button type3Button;
	private Button type4Button;
	private Button setButton;
	private Button exitButton;
	/**
	 * Request code sent with the settings launch; onActivityResult accepts results only for this
	 * code.
	 */
	final int MY_ID = 100; // 為自製的 startActivityForResult 取名初始代號
	/**
	 * Must equal the code Setting passes to setResult, or the returned settings are ignored.
	 */
	final int ACK = 200;   // 與上述對應的回覆代號，用作收到回傳訊息時的判斷之用
	
	/**
	 * Forwarded to Help, then to the games, and to Setting; onActivityResult is the only place
	 * that changes it.
	 */
	private int cutecount = 0; // 目前啟動、尚未點選任何設定之前，預設切割數為0
	private int imagepath = 0; // 目前啟動、尚未點選任何設定之前，預設為第1個來源(內建圖像)
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		// 設定螢幕保持執行狀態，不會自動關閉
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		type1Button = (Button)findViewById(R.id.button1);
		type2Button = (Button)findViewById(R.id.button2);
		type3Button = (Button)findViewById(R.id.button3);
		type4Button = (Button)findViewById(R.id.button4);
		setButton = (Button)findViewById(R.id.button5);
		exitButton = (Button)findViewById(R.id.button6);
		
		// 將6個按鈕設定 OnTouchListener() 
		type1Button.setOnTouchListener(type1Touch);
		type2Button.setOnTouchListener(type2Touch);
		type3Button.setOnTouchListener(type3Touch);
		type4Button.setOnTouchListener(type4Touch);
		setButton.setOnTouchListener(setTouch);
		exitButton.setOnTouchListener(exitTouch);
	}

	// 定義第1個遊戲按鈕事件
	private View.OnTouchListener type1Touch = new View.OnTouchListener() {
    	// Returns true for every action, so the button consumes the whole gesture; accepting DOWN
    	// is what lets the UP of the same gesture reach this listener. Other actions, such as MOVE
    	// or CANCEL, leave the background unchanged.
    	public boolean onTouch(View v, MotionEvent event) {
			
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			
    			// 將按下第1個遊戲按鈕之後(未放開)的圖片更換
    			type1Button.setBackgroundResource(R.drawable.button_type1_down);
    			break;
    		
    		// UP is handled wherever the finger lifts, inside or outside the button.
    		case MotionEvent.ACTION_UP:
    			
    			// 將放開第1個遊戲按鈕之後(未按下)的圖片更換
    			type1Button.setBackgroundResource(R.drawable.button_type1_up);
    			
    			Intent intent = new Intent(); // 啟動說明類別
    			intent.setClass(ImageHappyActivity.this, Help.class);
    			
    			Bundle bundle = new Bundle(); // 傳遞遊樂設定參數
    			// Mode 1 makes Help show the help1 background and start Type1 next.
    			bundle.putInt("KEY_PLAY_TYPE", 1); // 指定遊戲代號
    			bundle.putInt("KEY_CUTE_COUNT", cutecount); // 指定切割數
    			bundle.putInt("KEY_IMAGE_PATH", imagepath); // 指定來源
    			intent.putExtras(bundle);
    			
        		startActivity(intent);
        		break;    
    		}
			return true;
		}
    };
    
	// 定義第2個遊戲按鈕事件
	private View.OnTouchListener type2Touch = new View.OnTouchListener() {
    	// Same pattern as the first button but with mode 2, which Help maps to help2 and Type2.
    	public boolean onTouch(View v, MotionEvent event) {
			
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:

    			// 將按下第2個遊戲按鈕之後(未放開)的圖片更換
    			type2Button.setBackgroundResource(R.drawable.button_type2_down);
    			break;
    		
    		case MotionEvent.ACTION_UP:

    			// 將放開第2個遊戲按鈕之後(未按下)的圖片更換
    			type2Button.setBackgroundResource(R.drawable.button_type2_up);
    			
    			Intent intent = new Intent(); // 啟動說明類別
    			intent.setClass(ImageHappyActivity.this, Help.class);
    			
    			Bundle bundle = new Bundle(); // 傳遞遊樂設定參數
    			bundle.putInt("KEY_PLAY_TYPE", 2);
    			bundle.putInt("KEY_CUTE_COUNT", cutecount);
    			bundle.putInt("KEY_IMAGE_PATH", imagepath);
    			intent.putExtras(bundle);
    			
        		startActivity(intent);
        		break;    
    		}
			return true;
		}
    };
    
	// 定義第3個遊戲按鈕事件
	private View.OnTouchListener type3Touch = new View.OnTouchListener() {
    	// Same pattern with mode 3, which Help maps to help3 and Type3.
    	public boolean onTouch(View v, MotionEvent event) {
			
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			
    			// 將按下第3個遊戲按鈕之後(未放開)的圖片更換
    			type3Button.setBackgroundResource(R.drawable.button_type3_down);
    			break;
    		
    		case MotionEvent.ACTION_UP:
    			
    			// 將放開第3個遊戲按鈕之後(未按下)的圖片更換
    			type3Button.setBackgroundResource(R.drawable.button_type3_up);
    			
    			Intent intent = new Intent(); // 啟動說明類別
    			intent.setClass(ImageHappyActivity.this, Help.class);
    			
    			Bundle bundle = new Bundle(); // 傳遞遊樂設定參數
    			bundle.putInt("KEY_PLAY_TYPE", 3);
    			bundle.putInt("KEY_CUTE_COUNT", cutecount);
    			bundle.putInt("KEY_IMAGE_PATH", imagepath);
    			intent.putExtras(bundle);
    			
        		startActivity(intent);
        		break;    
    		}
			return true;
		}
    };
    
	// 定義第4個遊戲按鈕事件
	private View.OnTouchListener type4Touch = new View.OnTouchListener() {
    	// Same pattern with mode 4, which Help maps to help4 and Type4.
    	public boolean onTouch(View v, MotionEvent event) {
			
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			
    			// 將按下第4個遊戲按鈕之後(未放開)的圖片更換
    			type4Button.setBackgroundResource(R.drawable.button_type4_down);
    			break;
    		
    		case MotionEvent.ACTION_UP:
    			
    			// 將放開第4個遊戲按鈕之後(未按下)的圖片更換
    			type4Button.setBackgroundResource(R.drawable.button_type4_up);
    			
    			Intent intent = new Intent(); // 啟動說明類別
    			intent.setClass(ImageHappyActivity.this, Help.class);
    			
    			Bundle bundle = new Bundle(); // 傳遞遊樂設定參數
    			bundle.putInt("KEY_PLAY_TYPE", 4);
    			bundle.putInt("KEY_CUTE_COUNT", cutecount);
    			bundle.putInt("KEY_IMAGE_PATH", imagepath);
    			intent.putExtras(bundle);
    			
        		startActivity(intent);
        		break;    
    		}
			return true;
		}
    };
    
	// 定義設定按鈕事件
	private View.OnTouchListener setTouch = new View.OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent event) {
			
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			
    			// 將按下設定按鈕之後(未放開)的圖片更換
    			setButton.setBackgroundResource(R.drawable.button_set_down);
    			break;
    		
    		case MotionEvent.ACTION_UP:
    			
    			// 將放開設定按鈕之後(未按下)的圖片更換
    			setButton.setBackgroundResource(R.drawable.button_set_up);
    			
    			Intent intent = new Intent(); // 啟動設定類別
    			intent.setClass(ImageHappyActivity.this, Setting.class);
    			
    			Bundle bundle = new Bundle(); // 傳遞遊樂設定參數
    			bundle.putInt("KEY_CUTE_COUNT", cutecount);
    			bundle.putInt("KEY_IMAGE_PATH", imagepath);
    			intent.putExtras(bundle);
    			
        		// Launching with a request code, rather than startActivity, is what routes the
        		// values chosen in Setting back through onActivityResult.
        		startActivityForResult(intent, MY_ID); // 切換並回傳資料到本類別
        		break;    
    		}
			return true;
		}
    };
    
	// 定義離開按鈕事件
	private View.OnTouchListener exitTouch = new View.OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent event) {
			
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			
    			// 將按下6號按鈕之後(未放開)的圖片更換
    			exitButton.setBackgroundResource(R.drawable.button_exit_down);
    			break;
    		
    		case MotionEvent.ACTION_UP:
    			
    			// 將放開6號按鈕之後(未按下)的圖片更換
    			exitButton.setBackgroundResource(R.drawable.button_exit_up);
    			
    			// Ends the whole process rather than only this activity, so the settings held in
    			// the fields are discarded.
    			System.exit(0); // 結束程式
        		break;    
    		}
			return true;
		}
    };
    
	/**
	 * If Setting is left with Back, it returns RESULT_CANCELED instead of ACK, so the current
	 * count and source are kept. Results for any other request code are ignored as well.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 收到由設定類別回傳的資料，依其訊息狀態代號作分別處理 
		if(requestCode == MY_ID && resultCode == ACK) {
			// 取回遊樂設定參數
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// getInt yields 0 for a missing key, so a result lacking the count would reset it
				// to 0.
				cutecount = bundle.getInt("KEY_CUTE_COUNT");
				imagepath = bundle.getInt("KEY_IMAGE_PATH");
			}
		}
	}
		
	protected void onDestroy() {
		super.onDestroy();
	}
}
