/*
 * Runs a tile-matching puzzle over a picture cut into a square grid whose side, cuteCount, is the
 * KEY_CUTE_COUNT extra plus 3. onCreate and InitImage both load a picture (a jpg from DCIM/Camera
 * or a bundled drawable), scale it, draw an empty grid into bitmapPlace, shuffle the cell order
 * into Mark and fill up to five candidate blocks from Select. The start button swaps the preview
 * for the board and shows the blocks. frameTouch checks each tap against Mark[index], copies a
 * right tile into the board and calls ProcessNextBlock, which frames the next cell and draws new
 * candidates until every cell is filled. The pre and next buttons step ImageIndex and rebuild
 * everything through InitImage, which resets index to 0.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
 * All puzzle state lives in fields shared by the lifecycle callbacks and the five touch listeners,
 * which Android calls on the UI thread.
 */
public class Type4 extends Activity 
{
   private AdView adView;

   /**
    * Shows the whole scaled picture as a preview until start is pressed, and the board bitmapPlace
    * after that.
    */
   private ImageView image1;
   /**
    * The board: a square of length*cuteCount pixels holding the grid lines, the red frame of each
    * step and every tile placed so far.
    */
   private Bitmap bitmapPlace;
   /**
    * Side of the grid in cells, the received count plus 3; every cell index below runs from 0 to
    * cuteCount*cuteCount-1.
    */
   private int cuteCount=0;
   /**
    * The picture scaled to the board's size; both the candidate tiles and the tiles pasted into
    * the board are cut from it by cell position.
    */
   private Bitmap bitmapSrc;
   /**
    * The raw KEY_CUTE_COUNT extra, kept apart from cuteCount.
    */
   private int cutecount=0;
   
   /**
    * Position of the last touch on the frame layout, in its own pixel coordinates.
    */
   private int X,Y;
   /**
    * For example a screen 1080 wide with cuteCount 5 gives 1080/6 = 180, so the board is 900
    * square and one column of 180 is left free for the buttons.
    */
   private int length;   // 方塊長度寬度 = 螢幕寬/(n+1)
   /**
    * Five tile bitmaps, each length by length, refilled with candidate tiles at every step.
    */
   private Bitmap bitmapBlock1,bitmapBlock2,bitmapBlock3,bitmapBlock4,bitmapBlock5;
   private ImageView imageBlock1,imageBlock2,imageBlock3,imageBlock4,imageBlock5; 
   /**
    * 1 asks for camera pictures; any other value uses only the bundled drawables.
    */
   private int imagepath=0;
     
   private Button preButton,nextButton,startButton,exitButton, refButton;  
   private TableRow tbPre,tbNext,tbStart,tbExit, tbRef,tbComplete; 
   /**
    * PosX centres a 40-pixel button in the free right-hand column; ShiftY is the vertical spacing
    * between the button rows.
    */
   private int PosX,ShiftY;
   /**
    * Pixels a button row moves down while pressed, giving a pressed look.
    */
   private int Delta=2;
   
   /**
    * Play order of the cells: Mark[k] is the cell to fill at step k, stored as
    * row*cuteCount+column.
    */
   private int Mark[]={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
   /**
    * Cells shown in the candidate blocks; exactly one slot holds Mark[index], the right answer for
    * the current step.
    */
   private int Select[]={0,0,0,0,0};
   /**
    * Current step, from 0 up to cuteCount*cuteCount when the board is full.
    */
   private int index=0;   
   
   private FrameLayout fLayout;
   private DisplayMetrics dm; // 螢幕資訊
   
   /**
    * Position of the current picture in FileItem, or offset from R.drawable.i1 when no camera
    * pictures are used.
    */
   private int ImageIndex =0;
   // 掃描sdcard 的jpg
   private List<String> FileItem = new ArrayList<String>();
   /**
    * Set only by GetSdCardImage when at least one jpg path was found; decides between decodeFile
    * and the bundled drawables.
    */
   private Boolean SdCardHasFile=false;
   /**
    * Upper bound for the next button: the count of jpg paths found, or 16 for the bundled
    * drawables.
    */
   private int ImageFileNum=0;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.type4);
	  
	  // 螢幕常亮
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	  // The completion callback is empty, so nothing waits for ad initialisation before the banner
	  // is requested.
	  MobileAds.initialize(this, new OnInitializationCompleteListener()
	  {
		  @Override
		  public void onInitializationComplete(InitializationStatus initializationStatus)
		  {
		  }
	  });

	  //---------------------------------------------------------------------------------
	  // 加上廣告
	  adView = new AdView(this);
	  // The banner gets its unit id from a string resource and is appended to mainLayout, below
	  // whatever that layout already holds.
	  adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
	  adView.setAdSize(AdSize.BANNER);
	  LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
	  layout.addView(adView);

	  AdRequest adRequest = new AdRequest.Builder().build();
	  adView.loadAd(adRequest);

	  
	  // 觸控板
	  fLayout=(FrameLayout) findViewById(R.id.frameLayout1);
      // All taps on the candidate blocks arrive here, since frameTouch hit-tests them by
      // coordinates on the frame.
      fLayout.setOnTouchListener(frameTouch);
      
      // 讀螢幕尺寸
      dm=this.getApplicationContext().getResources().getDisplayMetrics();
      
	  Bundle bundle = this.getIntent().getExtras();
	  // Both extras are read from the launching intent; with KEY_CUTE_COUNT 2 the grid below is 5
	  // by 5.
	  cutecount = bundle.getInt("KEY_CUTE_COUNT");
	  imagepath = bundle.getInt("KEY_IMAGE_PATH");
	  cuteCount = cutecount+3;
      length = dm.widthPixels/(cuteCount+1);  // 方塊長度寬度 
      
    // 按鈕 
  	  tbPre = (TableRow) this.findViewById(R.id.tableRow1);
	  tbNext = (TableRow) this.findViewById(R.id.tableRow2);
	  tbStart = (TableRow) this.findViewById(R.id.tableRow3);
	  tbExit = (TableRow) this.findViewById(R.id.tableRow4);
	  tbComplete = (TableRow) this.findViewById(R.id.tableRow5); 	  
	  tbRef = (TableRow) this.findViewById(R.id.tableRow8);	    
	  // With width 1080 and length 180: PosX = 900 + 70 = 970, ShiftY = 900/4 - 20 = 205, so the
	  // rows below start at 10, 205, 410, 615 and 820.
	  PosX = (dm.widthPixels-length)+((length-40)/2);
	  ShiftY = (length*cuteCount)/4-20;
	  // The left padding PosX-40 pushes every button into the free column right of the board.
	  tbPre.setPadding(PosX-40,10,0,0);
	  tbNext.setPadding(PosX-40,ShiftY,0,0);
	  tbStart.setPadding(PosX-40,ShiftY*2,0,0);
	  tbExit.setPadding(PosX-40,ShiftY*3,0,0);	  
	  tbRef.setPadding(PosX-40,ShiftY*4,0,0); 
	  preButton = (Button) this.findViewById(R.id.button1);
      nextButton = (Button) this.findViewById(R.id.button2);
      startButton = (Button) this.findViewById(R.id.button3);
      exitButton = (Button) this.findViewById(R.id.button4);      
      refButton = (Button) this.findViewById(R.id.button6); 
      // Each listener returns true from onTouch, so the buttons react only through these handlers
      // and not through click listeners.
      preButton.setOnTouchListener(preTouch);
      nextButton.setOnTouchListener(nextTouch);
      startButton.setOnTouchListener(startTouch);
      exitButton.setOnTouchListener(exitTouch);      
      refButton.setOnTouchListener(refTouch);        
      
      //-----------------------------------------------------------------      
      // 讀sd卡image path
      if (imagepath==1)
	    GetSdCardImage();      
      
      // 讀圖檔
      Bitmap bitmapTmp;
      // When imagepath was not 1, or no jpg was found, the first bundled drawable is used.
      if (SdCardHasFile)
      {
        bitmapTmp = BitmapFactory.decodeFile(FileItem.get(ImageIndex));
      }
      else
      {
        bitmapTmp = BitmapFactory.decodeResource(getResources(), R.drawable.i1);	    
        // Sixteen bundled drawables are stepped through by the next button.
        ImageFileNum=16;
      }
    
      // 幾何變換縮放大小
      Matrix mMatrix = new Matrix();     
      
      // 縮小為 (長/(n+1)*(n))%
      mMatrix.postScale((float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))/bitmapTmp.getWidth(), 
    		            (float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))/bitmapTmp.getHeight());
      
      // params: (原圖,原點x,原點y,寬,高,幾何變換,濾波)      
      bitmapSrc = Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.getWidth(),bitmapTmp.getHeight(), mMatrix, true);
    
      bitmapTmp.recycle();
       
      // 準備拼圖盤面
      bitmapPlace = Bitmap.createBitmap(length*cuteCount, length*cuteCount, Config.ARGB_8888);      
      Canvas canvas = new Canvas(bitmapPlace);
      Paint paint = new Paint();
      // Dark grey fills the board; only placed tiles ever replace it.
      canvas.drawColor(Color.DKGRAY);         
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(2);     

      // 畫網格
      for (int y = 0; y < cuteCount; y++)
      {
    	for (int x = 0; x < cuteCount; x++)
        {
    	  // Each cell ends one pixel short of the next, so with length 180 cell 0 spans 0 to 179
    	  // and cell 1 starts at 180.
    	  canvas.drawRect(new Rect(x*length, y*length, (x+1)*length-1, (y+1)*length-1),paint);
    	}
      }
      
      // 隨機出答案
      Random rand = new Random(); 
      int px=0,py=0;
	  Boolean odd = true;
	  Boolean judge = true;
	  int sq = 0;
	  
	  // 檢查盤面
	  Boolean[][] map = new Boolean[cuteCount][cuteCount];
	  // map[column][row] records cells already given a step number.
	  for (int j=0;j<cuteCount;j++)
    	for (int k=0;k<cuteCount;k++)
    	  map[j][k]=false;
      
      // Each pass takes exactly one free cell: a random one if free, else the first free cell
      // found by a scan, so Mark ends up holding each cell once.
      for (int i=0;i<cuteCount;i++)  // 方塊數目分開隨機 5x5->Mark[0~4,5~9,10~14,15~19,20~24]
       for (int j=0;j<cuteCount;j++)
        {
    	  // sq simply counts the steps 0 to cuteCount*cuteCount-1 in order.
    	  sq = i*cuteCount+j;     	    	  
    	  
    	  // px is the column and py the row of the random cell tried first.
    	  px = rand.nextInt(cuteCount);
		  py = rand.nextInt(cuteCount);
        
		  // 找空位,已被佔用時輪流由前往後或由後往前找
		  judge = map[px][py];
		  // A free random cell is taken as it is.
		  if (judge==false)
		  {			  
			map[px][py]=true;
		  }
		  else
		  {
			judge = true;
			// The scan direction alternates on each collision, forward and then backward over the
			// grid.
			if (odd)
			{  
			  // The outer loop runs over columns, so a forward scan with cuteCount 5 tries cells
			  // 0, 5, 10, 15, 20, 1, 6 and so on; judge turns false at the first free one and
			  // stops both loops.
			  for (int j1=0;j1<cuteCount && judge;j1++)
	            for (int k1=0;k1<cuteCount && judge;k1++)	              
	    	      if (map[j1][k1]==false)
	    	      {
	    	        map[j1][k1]=true; 
	    	        px=j1;
	    	        py=k1;
	    	        judge=false;
	    	      }
			}
			else
			{  
			  for (int j1=cuteCount-1;j1>=0 && judge;j1--)
		        for (int k1=cuteCount-1;k1>=0 && judge;k1--)		          
			      if (map[j1][k1]==false)
			      {
			        map[j1][k1]=true;
			        px=j1;
		    	    py=k1;
		    	    judge=false;
			      }
			}
		    // Only collisions flip the direction; a free random cell leaves it as it was.
		    odd = !odd;		
		  }
		
		  // Converts column and row to a cell index, e.g. column 3, row 2 with cuteCount 5 gives
		  // 13.
		  Mark[sq]=py*cuteCount+px;
       }       // px,py隨機,Mark[0~4,5~9,10~14,15~19,20~24]
      
       // 畫第一題紅框框告訴你開始      
       paint.setColor(Color.RED);
       // The red frame sits one pixel inside the white grid lines; cell 13 with length 180 gets
       // the rectangle 541,361 to 719,539.
       canvas.drawRect(new Rect((Mark[0]%cuteCount)*length+1,
    	     (Mark[0]/cuteCount)*length+1,
    	     (Mark[0]%cuteCount+1)*length-1,
    	     (Mark[0]/cuteCount+1)*length-1),paint); 
       
      // Added before the blocks, so the blocks added later draw over it.
      image1 = new ImageView(this);        
      fLayout.addView(image1);      
           
      Matrix matrix1 = new Matrix();
      matrix1.postScale(1, 1);
      image1.setImageMatrix(matrix1);
      image1.setScaleType(ScaleType.MATRIX);      
      // The preview shows the whole picture; the start button swaps in the board.
      image1.setImageBitmap(bitmapSrc);
      
      // 隨機選答案
      int idx=rand.nextInt(cuteCount);
      // The right tile for step 0 goes into a random slot so its position gives nothing away.
      Select[idx]=Mark[0];
      
      // 其餘位置放入後續題目的方塊
      for (int i=0;i<cuteCount;i++)
      {
        // The other slots take the cells of upcoming steps, so they still show tiles from the
        // picture.
        if (i!=idx)
            Select[i] =Mark[i+1];
      }
          
      // 方塊
      bitmapBlock1 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock2 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock3 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock4 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock5 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
    	
      imageBlock1 = new ImageView(this);        
      fLayout.addView(imageBlock1);
      imageBlock2 = new ImageView(this);        
      fLayout.addView(imageBlock2);
      imageBlock3 = new ImageView(this);        
      fLayout.addView(imageBlock3);
      imageBlock4 = new ImageView(this);        
      fLayout.addView(imageBlock4);
      imageBlock5 = new ImageView(this);        
      fLayout.addView(imageBlock5);
    		      
      imageBlock1.setImageMatrix(matrix1);
      imageBlock1.setScaleType(ScaleType.MATRIX);
      imageBlock2.setImageMatrix(matrix1);
      imageBlock2.setScaleType(ScaleType.MATRIX); 
      imageBlock3.setImageMatrix(matrix1);
      imageBlock3.setScaleType(ScaleType.MATRIX); 
      imageBlock4.setImageMatrix(matrix1);
      imageBlock4.setScaleType(ScaleType.MATRIX);
      imageBlock5.setImageMatrix(matrix1);
      imageBlock5.setScaleType(ScaleType.MATRIX); 
      
      // One cell's pixels, reused for every copy below; stride length matches a row of one tile.
      int[] bgr= new int[length*length];
      
      // 劃答案
      bitmapSrc.getPixels(bgr, 0, length, (Select[0]%cuteCount)*length, (Select[0]/cuteCount)*length,length, length); 
      // Cell Select[0] starts at column (Select[0]%cuteCount)*length and row
      // (Select[0]/cuteCount)*length of bitmapSrc.
      bitmapBlock1.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[1]%cuteCount)*length, (Select[1]/cuteCount)*length,length, length); 
      bitmapBlock2.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[2]%cuteCount)*length, (Select[2]/cuteCount)*length,length, length); 
      bitmapBlock3.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[3]%cuteCount)*length, (Select[3]/cuteCount)*length,length, length); 
      bitmapBlock4.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[4]%cuteCount)*length, (Select[4]/cuteCount)*length,length, length); 
      bitmapBlock5.setPixels(bgr, 0, length, 0, 0, length, length);
      
      imageBlock1.setImageBitmap(bitmapBlock1);
      // Negative scrolls move each tile right and down: all sit length/3 below the board, block k
      // at x = k*(length+5), so with length 180 block 2 starts at x 185 and y 960.
      imageBlock1.scrollTo(0,-length*cuteCount-length/3);
      imageBlock2.setImageBitmap(bitmapBlock2);
      imageBlock2.scrollTo(-length-5,-length*cuteCount-length/3);
      imageBlock3.setImageBitmap(bitmapBlock3);
      imageBlock3.scrollTo(-length*2-10,-length*cuteCount-length/3);
      imageBlock4.setImageBitmap(bitmapBlock4);
      imageBlock4.scrollTo(-length*3-15,-length*cuteCount-length/3);
      imageBlock5.setImageBitmap(bitmapBlock5);
      imageBlock5.scrollTo(-length*4-20,-length*cuteCount-length/3);    
      
      // Blocks stay hidden until start, so frameTouch ignores taps on them before then.
      imageBlock1.setVisibility(View.INVISIBLE);
      imageBlock2.setVisibility(View.INVISIBLE);
      imageBlock3.setVisibility(View.INVISIBLE);
      imageBlock4.setVisibility(View.INVISIBLE);
      imageBlock5.setVisibility(View.INVISIBLE);
      
      // The completion row is shown only by ProcessNextBlock after the last cell.
      tbComplete.setVisibility(View.INVISIBLE);
	}
	
	// 更新下一題
	private void ProcessNextBlock()
	{
	  // Advances to the next step after a right tile: either finishes the puzzle or frames the new
	  // cell and draws new candidates.
	  if (index==cuteCount*cuteCount+1)
	    return;
	  
	  index++;
	  
	  // All cells are filled: the completion row is raised above the other views and the blocks
	  // are hidden, which also stops frameTouch matching any block.
	  if (index==cuteCount*cuteCount)	  
	  {
	    tbComplete.setVisibility(View.VISIBLE);	  
	    tbComplete.bringToFront();
	    
		preButton.setEnabled(true);
		nextButton.setEnabled(true);
			    
		imageBlock1.setVisibility(View.INVISIBLE);
		imageBlock2.setVisibility(View.INVISIBLE);
		imageBlock3.setVisibility(View.INVISIBLE);
		imageBlock4.setVisibility(View.INVISIBLE);
		imageBlock5.setVisibility(View.INVISIBLE);	    
	    return;
	  }
	  
	  // 畫紅框框      
      Canvas canvas = new Canvas(bitmapPlace);
      Paint paint = new Paint();           
      paint.setColor(Color.RED);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(2);   	
      // Frames the cell of the new step on the board with the same one-pixel inset as the first
      // frame.
      canvas.drawRect(new Rect((Mark[index]%cuteCount)*length+1,(Mark[index]/cuteCount)*length+1,(Mark[index]%cuteCount+1)*length-1,(Mark[index]/cuteCount+1)*length-1),paint); 
      image1.setImageBitmap(bitmapPlace);
      
      Random rand = new Random();      
      // The right tile again lands in a random slot among the first cuteCount blocks.
      int idx=rand.nextInt(cuteCount);
      Select[idx]=Mark[index];      
      for (int i=0;i<cuteCount;i++)
      {
        if (i!=idx)
        {
          // Decoys are random cells; they may repeat one another or match cells already filled.
          int decoy = rand.nextInt(cuteCount*cuteCount);
    	  // A decoy equal to the answer moves to the next cell, wrapping at the end: with
    	  // cuteCount 5, decoy 24 becomes 0.
    	  if (decoy==Mark[index])
    	    decoy=(decoy+1) % (cuteCount*cuteCount);
    	  Select[i] = decoy;
        }
      }
      
      int[] bgr= new int[length*length];
      
      // 劃答案
      bitmapSrc.getPixels(bgr, 0, length, (Select[0]%cuteCount)*length, (Select[0]/cuteCount)*length,length, length); 
      bitmapBlock1.setPixels(bgr, 0, length, 0, 0, length, length);
      
      bitmapSrc.getPixels(bgr, 0, length, (Select[1]%cuteCount)*length, (Select[1]/cuteCount)*length,length, length);
      bitmapBlock2.setPixels(bgr, 0, length, 0, 0, length, length);
      
      bitmapSrc.getPixels(bgr, 0, length, (Select[2]%cuteCount)*length, (Select[2]/cuteCount)*length,length, length); 
      bitmapBlock3.setPixels(bgr, 0, length, 0, 0, length, length);
      
      bitmapSrc.getPixels(bgr, 0, length, (Select[3]%cuteCount)*length, (Select[3]/cuteCount)*length,length, length); 
      bitmapBlock4.setPixels(bgr, 0, length, 0, 0, length, length);
      
      bitmapSrc.getPixels(bgr, 0, length, (Select[4]%cuteCount)*length, (Select[4]/cuteCount)*length,length, length); 
      bitmapBlock5.setPixels(bgr, 0, length, 0, 0, length, length);
      
      // Setting the bitmaps again also restores any block blanked by a wrong tap at the last step.
      imageBlock1.setImageBitmap(bitmapBlock1);
      imageBlock2.setImageBitmap(bitmapBlock2);
      imageBlock3.setImageBitmap(bitmapBlock3);
      imageBlock4.setImageBitmap(bitmapBlock4);
      imageBlock5.setImageBitmap(bitmapBlock5);
	  
	  return;
	}
	
	// 載入目前圖檔並重新出題
	private void InitImage()
	{
	  // Same build as in onCreate, but for the picture at ImageIndex; the listeners only come here
	  // after onCreate, so dm, length and cuteCount are set.
	  int px=0,py=0;
	  Bitmap bitmapTmp;
      // SdCardHasFile stays as onCreate left it, so the source of pictures never changes within
      // the activity.
      if (SdCardHasFile)
      {
        bitmapTmp = BitmapFactory.decodeFile(FileItem.get(ImageIndex));
      }
      else
      {
        bitmapTmp = BitmapFactory.decodeResource(getResources(), R.drawable.i1+ImageIndex);  // 內建圖片資源 id
        // With no camera pictures, ImageIndex is added to the id of i1, so 16 consecutive ids are
        // used.
        ImageFileNum=16;
      }
    
      // 幾何變換縮放大小
      Matrix mMatrix = new Matrix();     
      
      // 縮小為 (長/(n+1)*(n))%
      mMatrix.postScale((float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))/bitmapTmp.getWidth(), 
    		            (float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))/bitmapTmp.getHeight());
      
      // params: (原圖,原點x,原點y,寬,高,幾何變換,濾波)      
      bitmapSrc = Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.getWidth(),bitmapTmp.getHeight(), mMatrix, true);
    
      bitmapTmp.recycle();
       
      // 準備拼圖盤面      
      bitmapPlace = Bitmap.createBitmap(length*cuteCount, length*cuteCount, Config.ARGB_8888);      
      Canvas canvas = new Canvas(bitmapPlace);
      Paint paint = new Paint();
      canvas.drawColor(Color.DKGRAY);         
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(2);     

      // 畫網格
      for (int y = 0; y < cuteCount; y++)
      {
    	for (int x = 0; x < cuteCount; x++)
        {
    	  canvas.drawRect(new Rect(x*length, y*length, (x+1)*length-1, (y+1)*length-1),paint);
    	}
      }
      
      // 隨機出答案
      Random rand = new Random(); 
      
	  Boolean odd = true;
	  Boolean judge = true;
	  int sq = 0;
	  
	  // 檢查盤面
	  Boolean[][] map = new Boolean[cuteCount][cuteCount];
	  for (int j=0;j<cuteCount;j++)
    	for (int k=0;k<cuteCount;k++)
    	  map[j][k]=false;
      
      for (int i=0;i<cuteCount;i++)  // 方塊數目分開隨機 5x5->Mark[0~4,5~9,10~14,15~19,20~24]
       for (int j=0;j<cuteCount;j++)
        {
    	  sq = i*cuteCount+j;     	    	  
    	  
    	  px = rand.nextInt(cuteCount);
		  py = rand.nextInt(cuteCount);
        
		  // 找空位,已被佔用時輪流由前往後或由後往前找
		  judge = map[px][py];
		  if (judge==false)
		  {			  
			map[px][py]=true;
		  }
		  else
		  {
			judge = true;
			if (odd)
			{  
			  for (int j1=0;j1<cuteCount && judge;j1++)
	            for (int k1=0;k1<cuteCount && judge;k1++)	              
	    	      if (map[j1][k1]==false)
	    	      {
	    	        map[j1][k1]=true; 
	    	        px=j1;
	    	        py=k1;
	    	        judge=false;
	    	      }
			}
			else
			{  
			  for (int j1=cuteCount-1;j1>=0 && judge;j1--)
		        for (int k1=cuteCount-1;k1>=0 && judge;k1--)		          
			      if (map[j1][k1]==false)
			      {
			        map[j1][k1]=true;
			        px=j1;
		    	    py=k1;
		    	    judge=false;
			      }
			}
		    odd = !odd;		
		  }
		
		  Mark[sq]=py*cuteCount+px;
       }       // px,py隨機,Mark[0~4,5~9,10~14,15~19,20~24]
      
       // 畫第一題紅框框告訴你開始      
       paint.setColor(Color.RED);
       canvas.drawRect(new Rect((Mark[0]%cuteCount)*length+1,
    	     (Mark[0]/cuteCount)*length+1,
    	     (Mark[0]%cuteCount+1)*length-1,
    	     (Mark[0]/cuteCount+1)*length-1),paint); 
       
      // The views of the last board go, candidates included
      fLayout.removeView(image1);
      // The old preview and blocks are removed before new ones are added, so the frame never holds
      // two sets and frameTouch reads only the new blocks.
      fLayout.removeView(imageBlock1);
      fLayout.removeView(imageBlock2);
      fLayout.removeView(imageBlock3);
      fLayout.removeView(imageBlock4);
      fLayout.removeView(imageBlock5);
      // A new board image replaces the old one, showing the new picture's preview until start is
      // pressed again.
      image1 = new ImageView(this);        
      fLayout.addView(image1);      
           
      Matrix matrix1 = new Matrix();
      matrix1.postScale(1, 1);
      image1.setImageMatrix(matrix1);
      image1.setScaleType(ScaleType.MATRIX);      
      image1.setImageBitmap(bitmapSrc);
      
      // 隨機選答案
      int idx=rand.nextInt(cuteCount);
      // Candidates for step 0 are chosen exactly as in onCreate.
      Select[idx]=Mark[0];
      
      // 其餘位置放入後續題目的方塊
      for (int i=0;i<cuteCount;i++)
      {
        if (i!=idx)
            Select[i] =Mark[i+1];
      }
          
      // 方塊
      bitmapBlock1 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock2 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock3 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock4 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
      bitmapBlock5 = Bitmap.createBitmap(length, length, Config.ARGB_8888);
    	
      imageBlock1 = new ImageView(this);        
      fLayout.addView(imageBlock1);
      imageBlock2 = new ImageView(this);        
      fLayout.addView(imageBlock2);
      imageBlock3 = new ImageView(this);        
      fLayout.addView(imageBlock3);
      imageBlock4 = new ImageView(this);        
      fLayout.addView(imageBlock4);
      imageBlock5 = new ImageView(this);        
      fLayout.addView(imageBlock5);
    		      
      imageBlock1.setImageMatrix(matrix1);
      imageBlock1.setScaleType(ScaleType.MATRIX);
      imageBlock2.setImageMatrix(matrix1);
      imageBlock2.setScaleType(ScaleType.MATRIX); 
      imageBlock3.setImageMatrix(matrix1);
      imageBlock3.setScaleType(ScaleType.MATRIX); 
      imageBlock4.setImageMatrix(matrix1);
      imageBlock4.setScaleType(ScaleType.MATRIX);
      imageBlock5.setImageMatrix(matrix1);
      imageBlock5.setScaleType(ScaleType.MATRIX); 
      
      int[] bgr= new int[length*length];
      
      // 劃答案
      bitmapSrc.getPixels(bgr, 0, length, (Select[0]%cuteCount)*length, (Select[0]/cuteCount)*length,length, length); 
      bitmapBlock1.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[1]%cuteCount)*length, (Select[1]/cuteCount)*length,length, length); 
      bitmapBlock2.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[2]%cuteCount)*length, (Select[2]/cuteCount)*length,length, length); 
      bitmapBlock3.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[3]%cuteCount)*length, (Select[3]/cuteCount)*length,length, length); 
      bitmapBlock4.setPixels(bgr, 0, length, 0, 0, length, length);
      bitmapSrc.getPixels(bgr, 0, length, (Select[4]%cuteCount)*length, (Select[4]/cuteCount)*length,length, length); 
      bitmapBlock5.setPixels(bgr, 0, length, 0, 0, length, length);
      
      imageBlock1.setImageBitmap(bitmapBlock1);
      imageBlock1.scrollTo(0,-length*cuteCount-length/3);
      imageBlock2.setImageBitmap(bitmapBlock2);
      imageBlock2.scrollTo(-length-5,-length*cuteCount-length/3);
      imageBlock3.setImageBitmap(bitmapBlock3);
      imageBlock3.scrollTo(-length*2-10,-length*cuteCount-length/3);
      imageBlock4.setImageBitmap(bitmapBlock4);
      imageBlock4.scrollTo(-length*3-15,-length*cuteCount-length/3);
      imageBlock5.setImageBitmap(bitmapBlock5);
      imageBlock5.scrollTo(-length*4-20,-length*cuteCount-length/3);    
      
      imageBlock1.setVisibility(View.INVISIBLE);
      imageBlock2.setVisibility(View.INVISIBLE);
      imageBlock3.setVisibility(View.INVISIBLE);
      imageBlock4.setVisibility(View.INVISIBLE);
      imageBlock5.setVisibility(View.INVISIBLE);
      
      // Restarting at step 0 lets frameTouch accept taps again after a finished board.
      index=0;
	}
		
    /**
     * Collects the absolute paths of files directly inside DCIM/Camera whose path contains ".jpg"
     * after its first character; matching is case-sensitive, so "IMG_1.jpg" counts and "IMG_1.JPG"
     * does not. listFiles gives null when the folder is missing or unreadable, and then nothing is
     * added. Each match sets SdCardHasFile and adds one to ImageFileNum; with none, a dialog asks
     * the user to put pictures there and onCreate goes on with the bundled drawables.
     */
    private void GetSdCardImage()
    {
      // 讀DCIM目錄
      File storeDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
      
      // append folder
      String fullpath=storeDirectory.getAbsolutePath()+"/Camera/";
        
      // 列出路徑下所有檔案
      File f[]=new File(fullpath).listFiles();
        
      // 儲存檔案
      if(f!=null)
      {
    	// Only direct children are listed; subfolders are skipped by isFile.
    	for(File s:f)
        {
          if(s.isFile())
          {
            String temp = s.getAbsoluteFile().toString();            
            
            if (temp.indexOf(".jpg")>0)
            {
              SdCardHasFile=true;  
              FileItem.add(temp);
              ImageFileNum++;
            }
          }
        }
      }
        
      if (SdCardHasFile==false)
      {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("找不到Jpg檔");
        alertDialog.setMessage("請確認/DCIM/Camera/目錄有圖檔!");

        // The button's listener does nothing; the dialog only informs.
        alertDialog.setButton("確定", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
          }
        });
        alertDialog.show();
      }      
    }    
    
    /**
     * Steps back one picture on release, staying at 0 at the start, and rebuilds the puzzle.
     */
    private View.OnTouchListener preTouch = new View.OnTouchListener() 
	  {
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	      switch (event.getAction()) 
	      {
	        // Pressing moves the row down by Delta and hides the completion row.
	        case MotionEvent.ACTION_DOWN:
	          tbPre.setPadding(PosX-40,10+Delta,0,0); 
	          tbComplete.setVisibility(View.INVISIBLE);

	          break;
	        case MotionEvent.ACTION_UP:
    	      tbPre.setPadding(PosX-40,10,0,0); 
    	      if (ImageIndex>0)
    	        ImageIndex--;
              // InitImage runs even when ImageIndex could not move, so release at picture 0
              // reshuffles the same picture.
              InitImage();
              startButton.setEnabled(true);
              break;
	      }
	      return true;
	    }	    
	  };
	
	  /**
	   * Steps forward one picture on release and rebuilds the puzzle; ImageIndex stops at
	   * ImageFileNum-1, e.g. 15 for the bundled drawables.
	   */
	  private View.OnTouchListener nextTouch = new View.OnTouchListener() 
	  {
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	      switch (event.getAction()) 
	      {
	        case MotionEvent.ACTION_DOWN:
	          tbNext.setPadding(PosX-40,ShiftY+Delta,0,0);
	          tbComplete.setVisibility(View.INVISIBLE);

	          break;
	        case MotionEvent.ACTION_UP:
	          tbNext.setPadding(PosX-40,ShiftY,0,0);
	          if (ImageIndex<ImageFileNum-1)
    	        ImageIndex++;
              InitImage();
              startButton.setEnabled(true);
              break;
	      }

	      return true;
	    }
	  };
	
	  /**
	   * Shows the board in place of the preview and reveals one block per grid column, three to
	   * five of them.
	   */
	  private View.OnTouchListener startTouch = new View.OnTouchListener() 
	  {
	    public boolean onTouch(View v, MotionEvent event) 
	    {
    	  switch (event.getAction()) 
	      {
	        case MotionEvent.ACTION_DOWN:
	          tbStart.setPadding(PosX-40,ShiftY*2+Delta,0,0);
	          tbComplete.setVisibility(View.INVISIBLE);
               
	          break;
	        case MotionEvent.ACTION_UP:
	          tbStart.setPadding(PosX-40,ShiftY*2,0,0);
	          
	          // From here image1 shows the board, and frameTouch starts matching taps once the
	          // blocks become visible.
	          image1.setImageBitmap(bitmapPlace);
	
	          imageBlock1.setVisibility(View.VISIBLE);
	          imageBlock2.setVisibility(View.VISIBLE);
	          imageBlock3.setVisibility(View.VISIBLE);	        
	          
	    	  // cuteCount>3
	          if (cuteCount>3)
	          {
	            imageBlock4.setVisibility(View.VISIBLE);	            
	        	if (cuteCount>4)
	        	{
	               imageBlock5.setVisibility(View.VISIBLE);
	        	}
	          }
	          // A disabled view does not pass touches to its OnTouchListener, so start works once
	          // per puzzle until pre or next enables it again.
	          startButton.setEnabled(false);	        
	          break;          
	      }
	
	      return true;
	    }
	  };
	
	  /**
	   * Closes the activity on release; onDestroy then releases the banner.
	   */
	  private View.OnTouchListener exitTouch = new View.OnTouchListener() 
	  {
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	      switch (event.getAction()) 
	      {
	        case MotionEvent.ACTION_DOWN:
	          tbExit.setPadding(PosX-40,ShiftY*3+Delta,0,0);
	          break;
	        case MotionEvent.ACTION_UP:
	          tbExit.setPadding(PosX-40,ShiftY*3,0,0);
	    	  finish();
	          break;
	      }
	      return true;
	    }
	  };	

	  /**
	   * On release shows the current picture at its decoded size in a dialog, as a reference while
	   * solving.
	   */
	  private View.OnTouchListener refTouch = new View.OnTouchListener() 
	  {
	    public boolean onTouch(View v, MotionEvent event) 
	    {
          switch (event.getAction()) 
          {
          case MotionEvent.ACTION_DOWN:
        	tbRef.setPadding(PosX-40,ShiftY*4+Delta,0,0);        
            break;
          case MotionEvent.ACTION_UP:               

            tbRef.setPadding(PosX-40,ShiftY*4,0,0);            
            AlertDialog.Builder builder = new AlertDialog.Builder(Type4.this);
            ImageView imgDialog = new ImageView(Type4.this.getBaseContext());
            // The picture is chosen exactly as in InitImage, following ImageIndex.
            if (SdCardHasFile)
              imgDialog.setImageBitmap(BitmapFactory.decodeFile(FileItem.get(ImageIndex)));
            else
              imgDialog.setImageResource(R.drawable.i1+ImageIndex);  // 內建圖片資源 id
            builder.setView(imgDialog);
            builder.setNeutralButton("Close",new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog,int whichButton)
              {
                                  
              }
            });
            builder.show();

            break;
            
          }
          
          return true;
	    }
	  };	  
	  
	/**
	 * Only ACTION_UP on a shown block counts, and only while cells remain. A right tile is copied
	 * from bitmapSrc into bitmapPlace at its own cell and the puzzle advances. A wrong tile leaves
	 * that block blank until the next step.
	 */
	private View.OnTouchListener frameTouch = new View.OnTouchListener()
	  {
	    // Each block is checked in turn; at most one lies under the tap, and after the last right
	    // tile the blocks are hidden, so later checks stop at the visibility test.
	    public boolean onTouch(View v, MotionEvent event)
	    {            
	      // 判斷觸控事件發生位置座標
	      X = (int)event.getX();
	      Y = (int)event.getY();    	  
	    
	      // Holds one tile, copied from the picture into the board at the same cell.
	      int[] bgr= new int[length*length]; // 一個方塊的像素
	    
	      // Down and move events are consumed without effect.
	      if (event.getAction()==MotionEvent.ACTION_UP)
	      {
	        // Once index reaches cuteCount*cuteCount the board is full and taps are ignored until
	        // InitImage resets index.
	        if (index<cuteCount*cuteCount)
	        {
		      // A tap hits a shown block when X lies strictly between -scrollX and -scrollX+length,
		      // and likewise for Y. With length 180, the second block takes X from 186 to 364. Block
		      // areas do not overlap, so at most one block reacts per tap.
		      if(imageBlock1.getVisibility()==View.VISIBLE && (-X < imageBlock1.getScrollX())&&(-X > (imageBlock1.getScrollX()-length)))
		        if((-Y < imageBlock1.getScrollY())&&(-Y > (imageBlock1.getScrollY()-length)))
		          if (Select[0]==Mark[index])
		          {
		    	    // bitmapSrc is at least as large as the board: with width 1000 and cuteCount
		    	    // 5, length 166 gives a board of 830 and a picture of about 834, so each cell
		    	    // fits.
		    	    bitmapSrc.getPixels(bgr, 0, length, (Select[0]%cuteCount)*length, (Select[0]/cuteCount)*length,length, length);             
		            bitmapPlace.setPixels(bgr, 0, length, (Select[0]%cuteCount)*length, (Select[0]/cuteCount)*length, length, length);
		    	    ProcessNextBlock();		          
		          }
		          else
		          {
		    	    // Blanking the drawable keeps the block visible, so a second tap there still
		    	    // compares Select[0] with the answer.
		    	    imageBlock1.setImageDrawable(null); 
		          }
		      
		      if(imageBlock2.getVisibility()==View.VISIBLE && (-X < imageBlock2.getScrollX())&&(-X > (imageBlock2.getScrollX()-length)))
	            if((-Y < imageBlock2.getScrollY())&&(-Y > (imageBlock2.getScrollY()-length)))
	              if (Select[1]==Mark[index])
	              {
	            	bitmapSrc.getPixels(bgr, 0, length, (Select[1]%cuteCount)*length, (Select[1]/cuteCount)*length,length, length);             
	                bitmapPlace.setPixels(bgr, 0, length, (Select[1]%cuteCount)*length, (Select[1]/cuteCount)*length, length, length);
	                ProcessNextBlock();
	              }
	              else
	              {
	    	        imageBlock2.setImageDrawable(null); 
	              }
		      
		      if(imageBlock3.getVisibility()==View.VISIBLE && (-X < imageBlock3.getScrollX())&&(-X > (imageBlock3.getScrollX()-length)))
	            if((-Y < imageBlock3.getScrollY())&&(-Y > (imageBlock3.getScrollY()-length)))
	              if (Select[2]==Mark[index])
	              {
	            	bitmapSrc.getPixels(bgr, 0, length, (Select[2]%cuteCount)*length, (Select[2]/cuteCount)*length,length, length);             
	                bitmapPlace.setPixels(bgr, 0, length, (Select[2]%cuteCount)*length, (Select[2]/cuteCount)*length, length, length);
	                ProcessNextBlock();
	              }
	              else
	              {
	    	        imageBlock3.setImageDrawable(null); 
	              }
		      
		      if(imageBlock4.getVisibility()==View.VISIBLE && (-X < imageBlock4.getScrollX())&&(-X > (imageBlock4.getScrollX()-length)))
	            if((-Y < imageBlock4.getScrollY())&&(-Y > (imageBlock4.getScrollY()-length)))
	              if (Select[3]==Mark[index])
	              {
	            	bitmapSrc.getPixels(bgr, 0, length, (Select[3]%cuteCount)*length, (Select[3]/cuteCount)*length,length, length);             
	                bitmapPlace.setPixels(bgr, 0, length, (Select[3]%cuteCount)*length, (Select[3]/cuteCount)*length, length, length);
	                ProcessNextBlock();
	              }
	              else
	              {
	    	        imageBlock4.setImageDrawable(null); 
	              }		      
		      
		      if(imageBlock5.getVisibility()==View.VISIBLE && (-X < imageBlock5.getScrollX())&&(-X > (imageBlock5.getScrollX()-length)))
	            if((-Y < imageBlock5.getScrollY())&&(-Y > (imageBlock5.getScrollY()-length)))
	              if (Select[4]==Mark[index])
	              {
	            	bitmapSrc.getPixels(bgr, 0, length, (Select[4]%cuteCount)*length, (Select[4]/cuteCount)*length,length, length);             
	                bitmapPlace.setPixels(bgr, 0, length, (Select[4]%cuteCount)*length, (Select[4]/cuteCount)*length, length, length);
	                ProcessNextBlock();
	              }
	              else
	              {
	    	        imageBlock5.setImageDrawable(null); 
	              }
		  
		      // Refreshes the board view so pasted tiles and new red frames appear.
		      image1.setImageBitmap(bitmapPlace);	    	  
		  
	        } // index
	      }

	      return true;
	    }
	  };

      /**
       * The banner is paused and resumed with the activity and destroyed with it; the null checks
       * cover the time before onCreate creates it.
       */
      @Override
      public void onPause() 
      {
         if (adView != null) 
         {
           adView.pause();
         }
         super.onPause();
      }

      @Override
      public void onResume() 
      {
         super.onResume();
         if (adView != null) 
         {
           adView.resume();
         }
      }

      @Override
      protected void onDestroy() 
      {
         if (adView != null)
         {
           adView.destroy();
         }
         super.onDestroy();
      }
	  
}
