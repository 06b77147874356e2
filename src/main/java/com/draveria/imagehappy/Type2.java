/*
 * Runs a sliding-tile puzzle. A picture is taken from the app's drawables or from the JPEGs in the
 * DCIM/Camera folder, stretched to a square as wide as the screen, cut into a grid whose side is
 * the passed count plus 3, and shuffled, with the bottom-right cell painted black as the blank.
 * onCreate and InitImage build the shuffled board into bitmapSrc and record in Mark which original
 * cell each slot holds, then MakeSolvable corrects the shuffle's parity. The gridded picture shows
 * first; the start button swaps in the shuffled board and turns on frameTouch, which slides tiles
 * into the blank and stops taking touches once every Mark entry equals its index. The step buttons
 * rebuild the board for another picture, the reference button shows the whole picture in a dialog,
 * and the AdView follows the activity's pause, resume and destroy.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The board state lives in fields shared by the builders and the touch listeners: bitmapSrc holds
 * the pixels and Mark holds the tile order, and the two must always change together.
 */
public class Type2 extends Activity {

	private Bitmap bitmapSrc;
	/**
	 * cutecount keeps the extra as passed, and cuteCount, the grid's side, is that value plus 3.
	 * imagepath 1 selects the camera folder as the picture source.
	 */
	private int cuteCount=0, cutecount=0, imagepath = 0;// 每邊切割數
	private ImageView image1;
	/**
	 * Mark[slot] is the row-major index of the original cell whose tile now sits in that slot, and
	 * the value cuteCount²-1 stands for the blank. Its 25 entries fit a side of at most 5.
	 */
	private int[] Mark = { 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };// 圖片位置比對陣列
	private float X, Y;
	/**
	 * Integer division leaves widthPixels % cuteCount pixels unused at the right and bottom; for
	 * example, a width of 1000 on a 3x3 board gives tiles of 333 with 1 pixel left over.
	 */
	private int length;// 每張小圖的寬度
	/**
	 * ImageIndex picks the entry in FileItem, or the offset from drawable i1. Delta is the pixel
	 * shift given to a button row's padding while it is pressed.
	 */
	private int ImageIndex = 0, Delta = 2;
    private DisplayMetrics dm;
	private List<String> FileItem = new ArrayList<String>();
	private Boolean SdCardHasFile = false;
	/**
	 * The number of pictures the next button can step through: the count of JPEGs found, or 16 for
	 * drawables.
	 */
	private int ImageFileNum = 0;
	private AdView adView;
	
	/**
	 * Holds the ImageView and receives board touches. A disabled view does not pass touches to its
	 * OnTouchListener, so this view's enabled flag switches frameTouch on and off.
	 */
	private FrameLayout fLayout;

    // UI elements
    private Button preButton, nextButton, startButton, exitButton, refButton;
    private TableRow tbPre, tbNext, tbStart, tbExit, tbComplete,tbRef;

    public void onCreate(Bundle instance) {
    	super.onCreate(instance);
    	setContentView(R.layout.type2);
    	// Keeps the screen on while the activity is shown.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	//add ad
	    MobileAds.initialize(this, new OnInitializationCompleteListener() {
	        @Override
	        public void onInitializationComplete(InitializationStatus initializationStatus) {}
	    });
	    
	    adView = new AdView(this);		
		adView.setAdUnitId(this.getResources().getString(R.string.banner_ad_unit_id));
		adView.setAdSize(AdSize.BANNER);

		// Add the AdView to the view hierarchy
	    LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
	    layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
				
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	    
    	//取得裝置資料
    	dm = getApplicationContext().getResources().getDisplayMetrics();
    	
    	// getInt returns 0 for a missing key, so a missing KEY_CUTE_COUNT gives a 3x3 board and a
    	// missing KEY_IMAGE_PATH gives the drawables.
    	Bundle extra = this.getIntent().getExtras();
    	cutecount = extra.getInt("KEY_CUTE_COUNT");
    	imagepath = extra.getInt("KEY_IMAGE_PATH");
    	// For example, an extra of 1 gives a 4x4 board.
    	cuteCount = cutecount + 3;
    	
        // 由目前螢幕的寬度，決定要切割的小圖寬度
        length = dm.widthPixels / cuteCount;
        
        
        //設定觸控事件
       
        fLayout = (FrameLayout)findViewById(R.id.frameLayout1);
        // The listener is attached here, but the frame is disabled at the end of onCreate until
        // start is pressed.
        fLayout.setOnTouchListener(frameTouch);
        
        tbPre = (TableRow) findViewById(R.id.tableRow1); // 上一張
        tbNext = (TableRow) findViewById(R.id.tableRow2); // 下一張
        tbStart = (TableRow) findViewById(R.id.tableRow3); // 開始
        tbExit = (TableRow) findViewById(R.id.tableRow4); // 離開
        tbComplete = (TableRow) findViewById(R.id.tableRow5); // 表示完成拼圖
        tbRef = (TableRow) findViewById(R.id.tableRow6); // 檢視原圖
        
        // A top padding of widthPixels+20 puts each button row 20 px below the square board. The
        // left paddings of 20 and of 1/4, 1/2 and 3/4 of the width spread the four buttons across
        // the screen, and the reference row sits lower at +200.
        tbPre.setPadding(20, dm.widthPixels+20, 0, 0);
        tbNext.setPadding(dm.widthPixels/4, dm.widthPixels+20, 0, 0);
        tbStart.setPadding(dm.widthPixels/2, dm.widthPixels+20, 0, 0);
        tbExit.setPadding(3*dm.widthPixels/4, dm.widthPixels+20, 0, 0);
        tbRef.setPadding(dm.widthPixels/2-69, dm.widthPixels+200, 0, 0);
        
        preButton = (Button) findViewById(R.id.button1); // 上一張
        nextButton= (Button) findViewById(R.id.button2); // 下一張
        startButton= (Button) findViewById(R.id.button3); // 開始
        exitButton= (Button) findViewById(R.id.button4); // 離開
        refButton= (Button) findViewById(R.id.button6); // 檢視原圖
        
        // Touch listeners are used instead of click listeners because each handler needs both
        // ACTION_DOWN, for the pressed offset, and ACTION_UP, for the action.
        preButton.setOnTouchListener(preTouch);
        nextButton.setOnTouchListener(nextTouch);
        startButton.setOnTouchListener(startTouch);
        exitButton.setOnTouchListener(exitTouch);
        refButton.setOnTouchListener(refTouch);
        
        
        // When no JPEG is found, SdCardHasFile stays false and the alert shows without blocking,
        // so onCreate falls through to the drawable below.
        if(imagepath==1)
        	this.GetSdCardImage();
        
        Bitmap bmp=null;
        if(SdCardHasFile) {        	
        	// ImageIndex is still 0, so this is the first entry listFiles returned; that order is
        	// not guaranteed.
        	bmp=BitmapFactory.decodeFile(FileItem.get(ImageIndex));
        	
        } else {
        	// ImageIndex is 0 here, so this matches the resource InitImage picks for index 0.
        	bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.i1);
        	ImageFileNum=16;
        }//if(SdCardHasFile) 
        
        float w=bmp.getWidth();
        float h=bmp.getHeight();
        // Each axis is scaled on its own, so any picture is stretched to a widthPixels square; for
        // example, 4000x3000 on a 1080 screen uses factors 0.27 and 0.36.
        float wr=(float)dm.widthPixels/w;
        float hr=(float)dm.widthPixels/h;
        
        Matrix matrix = new Matrix();
        matrix.postScale(wr, hr);
        
        Bitmap bitmap1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The source is freed once the scaled copy exists, and only bitmap1 is used after this.
        bmp.recycle();
        
        // 在原圖畫上格線
        Canvas canvas = new Canvas(bitmap1);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        length = dm.widthPixels / cuteCount;
        
        for(int i=0;i<cuteCount;i++){	
        	for(int j=0;j<cuteCount;j++)        		
        		canvas.drawRect(new Rect(j * length, i * length,(j+1) * length -1, (i+1) * length -1 ), paint);        	
        }//for
        
        paint.setStyle(Paint.Style.FILL);
        // The filled bottom-right cell becomes the blank tile, and its original index,
        // cuteCount²-1, is the value Mark uses for the blank.
        canvas.drawRect(new Rect((cuteCount-1) * length, (cuteCount-1) * length,cuteCount * length -1, cuteCount * length -1),  paint);

        // Pixels outside the length*cuteCount grid stay transparent.
        bitmapSrc = Bitmap.createBitmap(dm.widthPixels, dm.widthPixels,Bitmap.Config.ARGB_8888);
        // One tile's worth of pixels, reused for every copy.
        int[] pixels = new int[length * length];
        
        // 將每一張圖剪下來
        int e = 0;
        Random rand = new Random();
        
        int randx, randy;
        
        // Boxed Boolean cells start as null, and comparing a null cell with false would throw on
        // unboxing, so every cell is set before use.
        Boolean[][] Aposit= new Boolean[cuteCount][cuteCount];
        for(int i=0;i<cuteCount;i++)
        	for(int j=0;j<cuteCount;j++)
        		Aposit[i][j]=false;
        // Aposit 每一格是否亂數位置佔滿
        
        Boolean searchForward=true;
        int i=0;
        
        // Each pass of the for loop fills one row of slots. n² is a multiple of n, so the while
        // loop ends exactly after n rows.
        while(i < (int)Math.pow(cuteCount, 2) ){
        	for(int k=0;k<cuteCount;k++) {
	        	e=i/cuteCount; // 目前填入的列
	        	
	        	randx=rand.nextInt( cuteCount );
		      	randy=rand.nextInt( cuteCount );
		      	
		      	// On a collision, the scan takes the first free cell going forward from (0,0) or
		      	// backward from the last cell, and the direction flips after each collision. Fewer
		      	// than n² cells are taken whenever a slot is filled, so the scan always finds one.
		      	if(Aposit[randx][randy]==false){
		      		Aposit[randx][randy]=true;		      		 		
		      	}//if
		      	else {
		      		if(searchForward==true) {
		      			exitFor1:
		      			for(int ll=0;ll<cuteCount;ll++)
		      				for(int u=0;u<cuteCount;u++) {
		      					
		      					if(Aposit[ll][u]==false) {
		      						randx=ll;
		      						randy=u;
		      						Aposit[randx][randy]=true;
		      						break exitFor1;
		      					}//if(Aposit[randx][randy]==false) 
		      				}
		      		}//if(searchForward==true) 
		      		else {
		      			exitFor2:
		      			for(int ll=cuteCount-1 ;ll>=0;ll--)
		      				for(int u=cuteCount-1;u>=0;u--) {
		      					if(Aposit[ll][u]==false) {
		      						randx=ll;
		      						randy=u;
		      						Aposit[randx][randy]=true;
		      						break exitFor2;
		      					}//if(Aposit[randx][randy]==false) 
		      				}
		      		}//else
		      		searchForward=!searchForward;
		      	}//else
		      	
		      	// Original cells are numbered row-major; for example, on a 4x4 board the tile from
		      	// column 1, row 2 is recorded as 9.
		      	Mark[i] = randy * cuteCount + randx;
		      	// The tile is copied from cell (randx, randy) of bitmap1 into slot (k, e) of
		      	// bitmapSrc.
		      	bitmap1.getPixels(pixels, 0, length, randx * length, randy * length, length,length);//暫存原圖的pixels，到陣列複製給翻轉後的圖
		      	bitmapSrc.setPixels(pixels, 0, length, k * length, e * length, length,length);
		      	i++;
        	} 
        }//while
        // Must follow the shuffle, because it reads and changes both Mark and bitmapSrc.
        MakeSolvable();
        
        // The new view shows bitmap1, the gridded picture; the shuffled bitmapSrc appears only
        // when start is pressed.
        image1=new ImageView(this); 
        fLayout.addView(image1); 
            
	    // With the identity matrix and the MATRIX scale type, the bitmap is drawn at its own pixel
	    // size from the top-left, so frameTouch can treat frame coordinates as bitmap pixels.
	    Matrix matrix_ok = new Matrix();
	    float scaleWidth = 1;
	    float scaleHeight = 1; 
	    
	    matrix_ok.postScale(scaleWidth, scaleHeight); 
	    image1.setImageMatrix(matrix_ok); 
	    image1.setScaleType(ImageView.ScaleType.MATRIX); 
	    image1.setImageBitmap(bitmap1); 
	    
	    // Board touches stay off until startTouch enables the frame.
	    fLayout.setEnabled(false);
        
   	}//onCreate
    
    /**
     * Rebuilds the board for the current ImageIndex the same way as onCreate: scale, grid, blank
     * cell and shuffle. A new ImageView replaces image1.
     */
    private void InitImage(){
    	Bitmap bmp;
    	if(SdCardHasFile) {        	
        	bmp=BitmapFactory.decodeFile(FileItem.get(ImageIndex));
        	
        } else {
        	// ImageIndex is added to the id of i1. This branch sets ImageFileNum to 16, so
        	// ImageIndex stays within 0..15 here.
        	bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.i1+ImageIndex);
        	ImageFileNum=16;
        }
        	
        float w=bmp.getWidth();
        float h=bmp.getHeight();
        float wr=(float)dm.widthPixels/w;
        float hr=(float)dm.widthPixels/h;
        
        Matrix matrix = new Matrix();
        matrix.postScale(wr, hr);
        
        Bitmap bitmap1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        bmp.recycle();
        
        // 在原圖畫上格線
        Canvas canvas = new Canvas(bitmap1);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        
        length = dm.widthPixels / cuteCount;
        
        for(int i=0;i<cuteCount;i++){
        	
        	for(int j=0;j<cuteCount;j++)
        		canvas.drawRect(new Rect(j * length, i * length,(j+1) * length -1, (i+1) * length -1 ), paint);        	
        }//for
        
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect((cuteCount-1) * length, (cuteCount-1) * length,cuteCount * length -1, cuteCount * length -1),  paint);

        bitmapSrc = Bitmap.createBitmap(dm.widthPixels, dm.widthPixels,Bitmap.Config.ARGB_8888);
        int[] pixels = new int[length * length];
        
        // 將每一張圖剪下來
        int e = 0;
        Random rand = new Random();
        
        int randx, randy;
        
        Boolean[][] Aposit= new Boolean[cuteCount][cuteCount];
        for(int i=0;i<cuteCount;i++)
        	for(int j=0;j<cuteCount;j++)
        		Aposit[i][j]=false;
        Boolean searchForward=true;
        int i=0;
        while(i < (int)Math.pow(cuteCount, 2) ){
	    	for(int k=0;k<cuteCount;k++) {
	    	e=i/cuteCount; // 目前填入的列
	    	
	      	randx=rand.nextInt( cuteCount );
	      	randy=rand.nextInt( cuteCount );
	      	
	      	if(Aposit[randx][randy]==false){
	      		Aposit[randx][randy]=true;		      		 		
	      	}//if
	      	else {
	      		if(searchForward==true) {
	      			exitFor1:
	      			for(int ll=0;ll<cuteCount;ll++)
	      				for(int u=0;u<cuteCount;u++) {
	      					
	      					if(Aposit[ll][u]==false) {
	      						randx=ll;
	      						randy=u;
	      						Aposit[randx][randy]=true;
	      						break exitFor1;
	      					}
	      				}
	      		}//if(searchForward==true) 
	      		else {
	      			exitFor2:
	      			for(int ll=cuteCount-1 ;ll>=0;ll--)
	      				for(int u=cuteCount-1;u>=0;u--) {
	      					if(Aposit[ll][u]==false) {
	      						randx=ll;
	      						randy=u;
	      						Aposit[randx][randy]=true;
	      						break exitFor2;
	      					}
	      				}
	      		}//else
	      		searchForward=!searchForward;
	      	}
		      	
		      	Mark[i] = randy * cuteCount + randx;
			bitmap1.getPixels(pixels, 0, length, randx * length, randy * length, length,length);//暫存原圖的pixels，到陣列複製給翻轉後的圖
			bitmapSrc.setPixels(pixels, 0, length, k * length, e * length, length,length);
			i++;
	    	}
        }
        MakeSolvable();
        
        // The old view is removed first, so the frame never holds more than one ImageView.
        fLayout.removeView(image1);
        image1=new ImageView(this); 
        fLayout.addView(image1); 
            
	    Matrix matrix_ok = new Matrix();
	    float scaleWidth = 1;
	    float scaleHeight = 1; 
	    
	    matrix_ok.postScale(scaleWidth, scaleHeight); 
	    image1.setImageMatrix(matrix_ok); 
	    image1.setScaleType(ImageView.ScaleType.MATRIX); 
	    image1.setImageBitmap(bitmap1); 
	    // Touches stay off after a rebuild, and the step buttons re-enable start so the new board
	    // can be played.
	    fLayout.setEnabled(false);
    }
    
    /**
     * Half of the shuffles cannot be solved: a slide swaps the blank with a tile, so the order's
     * parity and the blank's distance from the bottom-right cell change together. Where they
     * differ, two tiles that are not the blank swap places, on the board and in Mark.
     */
    private void MakeSolvable(){
    	// last is both the final slot and the value that marks the blank.
    	int last=(int)Math.pow(cuteCount, 2)-1, parity=0, blank=0;
    	// The blank counts as the largest value, and counting the out-of-order pairs of all n²
    	// entries gives the parity of the permutation.
    	for(int i=0;i<=last;i++) {
    		if(Mark[i]==last)
    			blank=i;
    		for(int j=i+1;j<=last;j++)
    			if(Mark[i]>Mark[j])
    				parity++;
    	}
    	// Adds the blank's row and column distance from the bottom-right cell; for example, on a
    	// 3x3 board a blank at slot 4 adds 1+1.
    	parity+=(cuteCount-1-blank/cuteCount)+(cuteCount-1-blank%cuteCount);
    	// An even total can be solved. For example, on a 3x3 board Mark [1,0,2,3,4,5,6,7,8] has
    	// one inversion and its blank at distance 0, which is odd, so slots 0 and 1 are swapped
    	// and the board becomes the solved order.
    	if(parity%2==0)
    		return;
    	// The first two slots, or the last two when the blank is in one of the first two
    	int a=blank<2 ? last-1 : 0, b=a+1, temp=Mark[a];
    	// Neither slot holds the blank on a board of side 3 or more. The swap changes the
    	// inversion count by an odd number and leaves the blank where it is.
    	Mark[a]=Mark[b];
    	Mark[b]=temp;
    	int[] pixels = new int[length * length];
    	int[] pixels1 = new int[length * length];
    	// Slot a is at column a%cuteCount and row a/cuteCount.
    	bitmapSrc.getPixels(pixels, 0, length, (a%cuteCount)*length, (a/cuteCount)*length, length,length);
    	bitmapSrc.getPixels(pixels1, 0, length, (b%cuteCount)*length, (b/cuteCount)*length, length,length);
    	bitmapSrc.setPixels(pixels1, 0, length, (a%cuteCount)*length, (a/cuteCount)*length, length,length);
    	bitmapSrc.setPixels(pixels, 0, length, (b%cuteCount)*length, (b/cuteCount)*length, length,length);
    }
    
    /**
     * Lists the Camera folder under the public DCIM directory and keeps each file whose absolute
     * path contains ".jpg" after its first character; the match is case-sensitive. It appends to
     * FileItem and ImageFileNum without clearing them, and onCreate calls it once.
     */
    private void GetSdCardImage() {
    	// 取得SdCard指定路徑所有檔案名稱
    	File rootSdCard=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Camera/");
    	File itemList[] = rootSdCard.listFiles();

	    // listFiles returns null when the folder is missing or cannot be read, and that case leads
	    // to the alert.
	    if(itemList!=null)
        for(File file : itemList){
        	if(file.isFile()){
        		String itemName = file.getAbsoluteFile().toString();
        		if(itemName.indexOf(".jpg")>0) {
        			SdCardHasFile=true;
        			FileItem.add(itemName);
        			ImageFileNum++;
        		}//if    		
        	}//if
        	
        }//for
        
        if(SdCardHasFile==false) {
        	AlertDialog alert=new AlertDialog.Builder(this).create();
        	alert.setTitle("找不到Jpg檔");
        	alert.setMessage("請確認/DCIM/Camera/目錄有圖檔!");
        	// The button has no action beyond closing the dialog.
        	alert.setButton("確定", new DialogInterface.OnClickListener(){                 
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				} //OnClickListener
            });//alert.setButton
        	alert.show(); 
        }//if SdCardHasFile==false
        
    }//GetSdCardImage
    
    private OnTouchListener frameTouch = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) { 

    		// Coordinates are relative to fLayout, whose top-left is where the bitmap is drawn.
    		X = event.getX(); 
    		Y = event.getY();    		 

    	// 繪圖區程序        	
	     	if (event.getAction() ==MotionEvent.ACTION_UP) {
	     		int s, e,position;
	     		int[] pixels = new int[length * length]; 
	     		int[] pixels1 = new int[length * length];
	        		
	    		// Only touches inside the grid are handled. With length 270, a touch at
	    		// (600, 300) gives column 2, row 1 and slot 6 on a 4x4 board.
	    		if(X >= 0 && Y >= 0 && X < length*cuteCount && Y < length*cuteCount) {
	    			s = (int) X / length;  // 行
	    			e = (int) Y / length;  // 列

	    			// The tapped slot, row-major.
	    			position=e*cuteCount+s;
	    			// 移動圖片
	    			if(e>0 && Mark[position-cuteCount]==(int)Math.pow(cuteCount, 2)-1){ 
	    				// The Mark swap mirrors the pixel swap that follows. A tap on the blank,
	    				// or on a tile not beside it, changes nothing but still redraws and
	    				// rechecks the board.
	    				Mark[position-cuteCount]=Mark[position];
	    				Mark[position]=(int)Math.pow(cuteCount, 2)-1;
	    				bitmapSrc.getPixels(pixels, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.getPixels(pixels1, 0, length, s * length, (e-1)*length, length,length);
	    				bitmapSrc.setPixels(pixels1, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.setPixels(pixels, 0, length, s*length, (e-1)*length, length,length);      			

	    			}//if
	    			else if(s>0&&Mark[(e)*cuteCount+s-1]==(int)Math.pow(cuteCount, 2)-1) {
	    				Mark[(e)*cuteCount+s-1]=Mark[position];
	    				Mark[position]=(int)Math.pow(cuteCount, 2)-1;
	    				bitmapSrc.getPixels(pixels, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.getPixels(pixels1, 0, length, (s-1) * length, (e)*length, length,length);
	    				bitmapSrc.setPixels(pixels1, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.setPixels(pixels, 0, length, (s-1) * length, (e)*length, length,length);    
	    			}//else if
	    			else if(e<cuteCount-1 && Mark[position+cuteCount]==(int)Math.pow(cuteCount, 2)-1) {
	    				Mark[position+cuteCount]=Mark[position];
	    				Mark[position]=(int)Math.pow(cuteCount, 2)-1;
	    				bitmapSrc.getPixels(pixels, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.getPixels(pixels1, 0, length, s * length, (e+1)*length, length,length);
	    				bitmapSrc.setPixels(pixels1, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.setPixels(pixels, 0, length, s * length, (e+1)*length, length,length);    
	    			}//else if           			
	    			else if(s<cuteCount-1 && Mark[position+1]==(int)Math.pow(cuteCount, 2)-1) {
	    				Mark[position+1]=Mark[position];
	    				Mark[position]=(int)Math.pow(cuteCount, 2)-1;
	    				bitmapSrc.getPixels(pixels, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.getPixels(pixels1, 0, length, (s+1) * length, (e)*length, length,length);
	    				bitmapSrc.setPixels(pixels1, 0, length, s * length, e*length, length,length);
	    				bitmapSrc.setPixels(pixels, 0, length, (s+1) * length, (e)*length, length,length);    
	    			}//else if   			

	    			// 更新開始畫面
	    			image1.setImageBitmap(bitmapSrc);

	    			// 比對圖片位置到底有沒有對, Mark每個元素必須值會與index相同
	    			int count = 1;
	    			// The board is solved only when every slot, the blank included, holds its own
	    			// index, so the blank must be back in the bottom-right cell.
	    			for(int i=0;i<(int)Math.pow(cuteCount, 2);i++) {
	    				if (Mark[i]!=i)
	    					count = 0;
	    			}//for
        			// 拼圖完成
        			if(count==1) {
        				tbComplete.setVisibility(View.VISIBLE);	// 顯示完成圖示
        				tbComplete.bringToFront();							
        				preButton.setEnabled(true);
        				nextButton.setEnabled(true);
        				// Disabling the frame stops frameTouch until start is pressed on a rebuilt
        				// board, and the step buttons are enabled so the player can move on.
        				fLayout.setEnabled(false); // 摭蔽觸控功能
        			} // if(count==1) 
    			} //if
    		} //if
	    	// Returning true consumes ACTION_DOWN, which is needed for the later ACTION_UP to
	    	// reach this listener.
	    	return true;
    	}//onTouch        	        	
    }; //frameTouch
    

    //=====================================================================================================================
    // 上一張按鈕
    private OnTouchListener preTouch = new OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent ev) {
    		switch(ev.getAction()){
    		case MotionEvent.ACTION_DOWN:
    			// While pressed, the row is shifted by Delta as press feedback, and any completion
    			// marker is hidden.
    			tbPre.setPadding(20+Delta, dm.widthPixels+20+Delta, 0, 0); 
    			tbComplete.setVisibility(View.INVISIBLE);
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			tbPre.setPadding(20, dm.widthPixels+20, 0, 0); 
    			
    			// On the first picture the index stays 0, but InitImage still runs, so the same
    			// picture gets a fresh shuffle.
    			if(ImageIndex>0) //第一張就不用往前翻了
    				ImageIndex--;
    			InitImage();
    			// InitImage leaves the frame disabled, so start is re-enabled for the new board.
    			startButton.setEnabled(true);
    			break;
    		}//switch
    		return true;
    	}//onTouch  	
    }; //preTouch

    //=====================================================================================================================
    // 下一張按鈕
    private OnTouchListener nextTouch = new OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent ev) {
    		switch(ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			tbNext.setPadding(dm.widthPixels/4+Delta, dm.widthPixels+20+Delta, 0, 0); 
    			tbComplete.setVisibility(View.INVISIBLE);
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			tbNext.setPadding(dm.widthPixels/4, dm.widthPixels+20, 0, 0); 
    			
    			// On the last picture the index stays put, and the board is reshuffled.
    			if(ImageIndex<ImageFileNum-1) //最後一張就不用往後翻了
    				ImageIndex++;
    			InitImage();
    			startButton.setEnabled(true);
    			break;
    		}//switch
    		return true;
    	}//onTouch  	
    }; //nextTouch
    //=====================================================================================================================
    // 開始按鈕
    private OnTouchListener startTouch = new OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent ev) {
    		
    		switch(ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			tbStart.setPadding(dm.widthPixels/2+Delta, dm.widthPixels+20+Delta, 0, 0); 
    			tbComplete.setVisibility(View.INVISIBLE);
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			tbStart.setPadding(dm.widthPixels/2, dm.widthPixels+20, 0, 0); 
    			// Replaces the gridded picture with the shuffled board.
    			image1.setImageBitmap(bitmapSrc); 
    			// A disabled button does not pass touches to this listener, so start works again
    			// only after a step button rebuilds the board.
    			startButton.setEnabled(false);
        		fLayout.setEnabled(true);
    			break;
    		}//switch	    	    			
    		return true;
    	}//onTouch  	
    }; //startTouch
    


    //=====================================================================================================================
    // 離開按鈕
    private OnTouchListener exitTouch = new OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent ev) {
    		switch(ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			tbExit.setPadding(3*dm.widthPixels/4+Delta, dm.widthPixels+20+Delta, 0, 0); 
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			tbExit.setPadding(3*dm.widthPixels/4, dm.widthPixels+20, 0, 0); 
    			// Ends the activity; onPause and onDestroy below then pause and destroy the
    			// banner.
    			finish();
    			break;
    		}//switch	  			  	    	    			
    		return true;
    	}//onTouch  	
    }; //exitTouch
    
    //=====================================================================================================================
    // 顯示原圖按鈕
    private OnTouchListener refTouch = new OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent ev) {
    		switch(ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			tbRef.setPadding(dm.widthPixels/2+Delta-69, dm.widthPixels+200+Delta, 0, 0); 
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			tbRef.setPadding(dm.widthPixels/2-69, dm.widthPixels+200, 0, 0); 
    			
    			final AlertDialog.Builder builder = new AlertDialog.Builder(Type2.this);
    	        
    	        // Shows the picture as decoded, without the grid or blank, and decodes the file
    	        // again on each press.
    	        ImageView imageView= new ImageView(getBaseContext());
    	        if(SdCardHasFile) 
    	        	imageView.setImageBitmap(BitmapFactory.decodeFile(FileItem.get(ImageIndex)));
    	        else    	       
    	        	imageView.setImageResource(R.drawable.i1+ImageIndex);  	        
    	        builder.setView(imageView);
    	        
    	        // Close only dismisses the dialog.
    	        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {}
	            });//builder.setNeutralButton

    	        builder.show();
    			break;
    		}//switch  	    	
    		return true;
    	}//onTouch  	
    }; //refTouch
    
    @Override
	public void onPause() {
	    // The banner is paused before the activity, and resumed in onResume after it.
	    if (adView != null) {
	      adView.pause();
	    }
	    super.onPause();
	}
    
    @Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) {
	      adView.resume();
	    }
	}
    
    @Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			// Releases the banner before the activity is destroyed.
			adView.destroy();
		}
		super.onDestroy();
	}

}
