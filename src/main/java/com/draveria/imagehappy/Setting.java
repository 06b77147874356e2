/*
 * Lets the player pick a piece count of 0, 1 or 2 and an image source of built-in images or their
 * own photo, then returns both to the caller. onCreate registers the group listeners before
 * checking the radios that match the incoming values, so those initial checks already run through
 * the listeners. The listeners keep the two fields in step with the selection. The confirm button
 * sends the fields back with ACK and finishes.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

// 遊樂設定參數的設定畫面：
// 影像切割數(0、1、2)
// 影像來源(內建 或 自拍相片)
// 以及確認鈕

// 款式說明：按鈕分成按下與鬆開兩種款式，待按鈕被點選之後，會有高亮度的圖像變化，點選是觸發事件。

// 本類別為切換至『遊戲設定參數設定』並要回傳資料之功能

public class Setting extends Activity {

	private RadioGroup radioGp1, radioGp2;
	private Button okButton;
	private TextView sizeText, sourceText;
	private RadioButton rButton0, rButton1, rButton2,
		rButton3, rButton4;
	/**
	 * Must equal ImageHappyActivity.ACK, because that screen drops any result carrying another
	 * code.
	 */
	final int ACK = 200;	 // 與主選單 startActivityForResult 時的代號 MY_ID 對應的回覆代號，用作收到回傳訊息時的判斷之用
	private int cutecount = 0; // 預設切割數為0
	private int imagepath = 0; // 預設為第1個來源(內建圖像)
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		
		// 設定螢幕保持執行狀態，不會自動關閉
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		sizeText = (TextView)findViewById(R.id.textView1);
		sourceText = (TextView)findViewById(R.id.textView2);
		sizeText.setText(" 切割數:");
		sourceText.setText(" 來源選擇:");
		
		radioGp1 = (RadioGroup)findViewById(R.id.radioGroup1);
		radioGp2 = (RadioGroup)findViewById(R.id.radioGroup2);
		// 單選組的事件
		radioGp1.setOnCheckedChangeListener(changeRadioGp1);
		radioGp2.setOnCheckedChangeListener(changeRadioGp2);
         
		rButton0 = (RadioButton)findViewById(R.id.radio0);
		rButton1 = (RadioButton)findViewById(R.id.radio1);
		rButton2 = (RadioButton)findViewById(R.id.radio2);  
		rButton3 = (RadioButton)findViewById(R.id.radio3);  
		rButton4 = (RadioButton)findViewById(R.id.radio4); 
		rButton3.setText("內建");
		rButton4.setText("自拍相片");
		
		okButton = (Button)findViewById(R.id.button1);
		// 將確認按鈕設定 OnTouchListener()
		okButton.setOnTouchListener(okTouch);
    
		// 主選單傳遞，取回遊樂設定參數
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cutecount = bundle.getInt("KEY_CUTE_COUNT");
			// A count outside 0 to 2 checks no radio from code. The field keeps that value until a
			// radio in the first group is picked.
			if (cutecount == 0) {
				
				rButton0.setChecked(true);	// 第0等級
				rButton1.setChecked(false);
				rButton2.setChecked(false);
			} else if (cutecount == 1) {
				
				rButton0.setChecked(false);
				rButton1.setChecked(true); // 第1等級
				rButton2.setChecked(false);
			} else if (cutecount == 2) {
				
				rButton0.setChecked(false);
				rButton1.setChecked(false);
				rButton2.setChecked(true); // 第2等級
			}
			
			imagepath = bundle.getInt("KEY_IMAGE_PATH");
			// Checking radio4 here invokes changeRadioGp2. Without mounted external storage it
			// switches to radio3, so an incoming source of 1 comes back as 0.
			if (imagepath == 0) {
				
				rButton3.setChecked(true);	// 來源為內建圖像
				rButton4.setChecked(false);
			} else if (imagepath == 1) {
				
				rButton3.setChecked(false);	// 來源為自拍相片
				rButton4.setChecked(true);
			}
		}	
	}
	
	// 切割數之單選組事件
	private RadioGroup.OnCheckedChangeListener changeRadioGp1 = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
 				cutecount = 0; // 第0等級
				break;
			case R.id.radio1:
				cutecount = 1; // 第1等級
				break;
			case R.id.radio2:
				cutecount = 2; // 第2等級
				break;
			}
		}
	};
	
	// 來源選擇之單選組事件
	private RadioGroup.OnCheckedChangeListener changeRadioGp2 = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio3:
				imagepath = 0; // 第0個來源：內建圖庫
				break;
			case R.id.radio4:
				// 需有已掛載的外部儲存裝置才能選擇自拍相片
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					imagepath = 1; // 第1個來源：自拍相片	
				} else {
					
					// Checking radio3 re-enters this listener with radio3 and sets imagepath to 0,
					// so the field drops back to the built-in source.
					rButton3.setChecked(true); // 改回內建圖像
			    	rButton4.setChecked(false);
				}
				break;
			}
		}
    };
    
	// 定義確認按鈕事件		
	private View.OnTouchListener okTouch = new View.OnTouchListener() {
		    	public boolean onTouch(View v, MotionEvent event) {
					
		    		switch (event.getAction()) {
		    		case MotionEvent.ACTION_DOWN:
		    			
		    			// 將按下確認紐之後(未放開)的圖片更換
		    			okButton.setBackgroundResource(R.drawable.button_exitset_down);
		    			break;
		    		
		    		case MotionEvent.ACTION_UP:

		    			// 將放開確認紐之後(未按下)的圖片更換
		    			okButton.setBackgroundResource(R.drawable.button_exitset_up);
		    			
		    			// 傳遞切割數、來源等設定資料回到主選單
		    			Intent intent = new Intent();	
		    			// Extras put directly on the intent are what the main menu reads back
		    			// through getExtras.
		    			intent.putExtra("KEY_CUTE_COUNT", cutecount);
		    			intent.putExtra("KEY_IMAGE_PATH", imagepath);
		    			// The result must be set before finish. Back skips this step, so the
		    			// caller gets RESULT_CANCELED and keeps its old values.
		    			setResult(ACK, intent); // 事件之代號 ACK
		    			finish();
		        		break;    
		    		}
					return true;
				}
		};
		
}
