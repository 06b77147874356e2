/*
 * Plays a jigsaw game: a picture, either a built-in drawable or a JPEG from the camera folder, is
 * scaled to a square board, cut into cuteCount by cuteCount cells, and the cells are shuffled into
 * a queue bitmap. The player drags the piece on offer onto empty board cells, and can touch a
 * filled cell to lift its piece back out, while Mark, Index, Place and index record which original
 * cell each queued and placed piece came from. Both onCreate and InitImage build this state, the
 * start button swaps the preview for the empty board, and the previous and next buttons choose
 * another picture and rebuild. A drop that leaves every cell holding its own piece shows the
 * completion row and freezes the board. A banner ad is loaded into the main layout and follows the
 * activity's pause, resume and destroy.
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

public class Type3 extends Activity
{ // Group 3
  private Button  preButton,nextButton,startButton,exitButton,refButton;
  private TableRow tbPre,tbNext,tbStart,tbExit,tbRef,tbComplete;
  private ImageView  image1 ,imageBlock;
  private FrameLayout fLayout;
  /**
   * x and y hold the grab offset inside the dragged piece, and X and Y the latest touch position
   * in frame coordinates. cuteCount is the grid side, three more than the passed count, length is
   * the cell side in pixels, and imagepath selects the camera folder when it is 1.
   */
  private int x,y,X,Y,PosX,ShiftY,cuteCount=0,cutecount=0,length,imagepath=0;
  /**
   * Mark maps each queue slot of bitmapSrc, numbered row by row, to the original cell its piece
   * was cut from (row * cuteCount + column). This array, Index and Place all have 25 entries, so
   * cuteCount may be at most 5.
   */
  private int []Mark={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
  /**
   * Index records, for each board cell, the original cell of the piece dropped there; the puzzle
   * is solved when every entry equals its own position.
   */
  private int []Index={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
  /**
   * Place is true for each board cell that currently holds a piece.
   */
  private boolean []Place={false,false,false,false,false,false,false,false,false,false,false,false,false,
                          false,false,false,false,false,false,false,false,false,false,false,false};
  /**
   * index counts placed pieces and so is also the queue slot of the piece on offer; Delta is the
   * pixel shift that makes a touched button row look pressed.
   */
  private int index=0,ImageIndex=0,Delta=2;
  /**
   * True while a touch that began on the offered piece or on a lifted piece is dragging it.
   */
  private boolean bMove;
  /**
   * bitmapSrc is the shuffled queue, bitmapPlace is first the outlined picture the pieces are cut
   * from and then the board, bitmapBlock is the piece in the draggable view, and bitmapNull is one
   * empty cell used to blank a cell.
   */
  private Bitmap bitmapSrc,bitmapPlace,bitmapBlock,bitmapNull;
  private DisplayMetrics dm;

  /**
   * FileItem and ImageFileNum list and count the camera JPEGs; without files ImageFileNum is set
   * to 16, the number of built-in pictures.
   */
  private List<String> FileItem = new ArrayList<String>();
  private Boolean SdCardHasFile =false;
  private int ImageFileNum=0;
  private AdView adView;
  @Override
  public void onCreate(Bundle savedInstanceState)
  { super.onCreate(savedInstanceState);
    setContentView(R.layout.type3);
    //KeepLight
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    //AD Start
    // Initialize the Mobile Ads SDK.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });
    //create new adview
    adView = new AdView(this);
    adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
    // The unit id and size must both be set before loadAd is called.
    adView.setAdSize(AdSize.BANNER);
    //add to layout
    LinearLayout  layout = (LinearLayout) findViewById(R.id.mainLayout);
    layout.addView(adView);
    //刊登廣告, 這會產生 thread 下go載廣告
    AdRequest adRequest = new AdRequest.Builder().build();
    // Loading runs in the background; the view stays empty until an ad arrives.
    adView.loadAd(adRequest);
    //AD End


    
   	dm = getApplicationContext().getResources().getDisplayMetrics();
    	
	  //opcute
	  Bundle bundle = getIntent().getExtras();
	  // getExtras returns null when the launching intent carries no extras, so the caller must
	  // supply both keys; a missing key reads as 0.
	  cutecount=bundle.getInt("KEY_CUTE_COUNT");
    imagepath=bundle.getInt("KEY_IMAGE_PATH");
    
    // Example: a passed count of 1 gives a 4 by 4 grid of 16 pieces.
    cuteCount=cutecount+3;
    
    // The width is split into cuteCount+1 columns, cuteCount for the board and one for the button
    // column on the right; a 1080 pixel wide screen with a 4 by 4 grid gives cells of 216 pixels.
    length= dm.widthPixels / (cuteCount+1);
      	
    //Layout
    fLayout = (FrameLayout) findViewById(R.id.frameLayout1);
    fLayout.setOnTouchListener(frameTouch);
   	tbPre = (TableRow) findViewById(R.id.tableRow1);
  	tbNext = (TableRow) findViewById(R.id.tableRow2);
   	tbStart = (TableRow) findViewById(R.id.tableRow3);
   	tbExit = (TableRow) findViewById(R.id.tableRow4);
    tbComplete = (TableRow) findViewById(R.id.tableRow5);
   	tbRef = (TableRow) findViewById(R.id.tableRow8);
      	
   	// With 1080 and 216 this is 864 + 88 = 952, so the rows below get a left padding of 912.
   	PosX=dm.widthPixels- length + (length-40)/2 ;//按鈕置中
   	// With 4 cells of 216 this is 196, so the button rows get top paddings 10, 196, 392, 588 and
   	// 784; the completion row is not padded.
   	ShiftY=cuteCount*length/4-20;//根據圖片長度開始計算y的上移值

  	tbPre.setPadding(PosX-40,10,0, 0);
 		tbNext.setPadding(PosX-40,ShiftY, 0, 0);
	  tbStart.setPadding(PosX-40,ShiftY*2, 0, 0);
	  tbExit.setPadding(PosX-40,ShiftY*3, 0, 0);
	  tbRef.setPadding(PosX-40,ShiftY*4, 0, 0);
   	
	  preButton = (Button) findViewById(R.id.button1);
  	nextButton = (Button) findViewById(R.id.button2);
	  startButton = (Button) findViewById(R.id.button3);
	  exitButton = (Button) findViewById(R.id.button4);
    refButton = (Button) findViewById(R.id.button6);
   	
    // Each listener returns true, consuming the event, so the pressed look comes only from
    // shifting the row padding by Delta.
    preButton.setOnTouchListener(preTouch);
	  nextButton.setOnTouchListener(nextTouch);
	  startButton.setOnTouchListener(startTouch);
	  exitButton.setOnTouchListener(exitTouch);
    refButton.setOnTouchListener(refTouch);

    // If the folder holds no JPEG, SdCardHasFile stays false and the built-in picture is used
    // below.
    if (imagepath==1)
      GetSdCardImage();

    Bitmap bitmap;
    if (SdCardHasFile)
      bitmap = BitmapFactory.decodeFile(FileItem.get(ImageIndex));
    else {
        // ImageIndex is still 0 here, so the first built-in picture is shown; ImageFileNum bounds
        // how far the next button can go.
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.i1);
        ImageFileNum = 16;
    }
    Matrix matrix = new Matrix();
    // Both axes are scaled to the width less one column, so a non-square picture is stretched.
    // This side is never smaller than length * cuteCount: 1081 wide with 4 cells gives length 216,
    // a grid of 864 and a side of 865, and the extra pixel is simply not cut.
    matrix.postScale(((float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))) /
                     bitmap.getWidth(),((float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))) /
    		                 bitmap.getHeight());        //縮放後的新圖
    // Outlines are drawn into bitmapPlace only; bitmapStart stays plain for the preview.
    bitmapPlace = Bitmap.createBitmap(bitmap, 0, 0,
                                      bitmap.getWidth(),bitmap.getHeight(),matrix, true);

    Bitmap bitmapStart = Bitmap.createBitmap(bitmap, 0, 0,
                                      bitmap.getWidth(),bitmap.getHeight(),matrix, true);
                                                            //copy一份 給佔然用
    bitmap.recycle();
    Canvas    canvas = new Canvas(bitmapPlace);
    // Each cell is outlined in black one pixel inside its right and bottom edges, so every cut
    // piece carries its own border.
    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1);
   	
    //>>>>>>>>>>Draw Place Block Borders
    for (int ny=0;ny<cuteCount;ny++)
         for (int nx=0;nx<cuteCount;nx++)
            canvas.drawRect(new Rect(length*nx,length*ny,length*(nx+1)-1,
   		                           length*(ny+1)-1),paint);
   		
    //>>>>>>>>>> Src Bitmap
    bitmapSrc = Bitmap.createBitmap(length * cuteCount,length * cuteCount, Bitmap.Config.ARGB_8888);
		// buf holds one cell's pixels with a row stride of length and is reused for every copy
		// below.
		int []buf= new int [length*length];
		Random rnd=new Random();
		// arr marks, indexed by column then row, which original cells have already been queued.
		Boolean[][] arr = new Boolean[cuteCount][cuteCount];
    for (int i=0;i<cuteCount;i++)
         for (int j=0;j< cuteCount;j++)
              arr[i][j]= false;

    // Each queue slot, filled row by row, takes a random original cell. On a clash it takes the
    // first free cell scanning from the top-left, column by column, and on the next clash the
    // first free cell scanning back from the bottom-right, alternating. Slots and cells are equal
    // in number, so a free cell always remains and each cell is used exactly once.
    Boolean FlagForward=true;
    int pieceIndex=0;
		for (int j=0;j<cuteCount;j++)
       for (int i=0;i< cuteCount;i++) {
		      	int x=rnd.nextInt(cuteCount);
		      	int y=rnd.nextInt(cuteCount);
	       	if (arr[x][y]==false)
            arr[x][y]=true;
		       else {
           	if (FlagForward==true) {
                forward:
                for (int m=0;m<cuteCount;m++) {
                 	 for (int n=0;n<cuteCount;n++) {
                       if (arr[m][n]==false)
              					 { x=m;
              					   y=n;
              					   arr[m][n]=true;
              					   break forward;
	 	                 }
                 }
                }
            }
		        else{
		   	      backward:
		   	      for (int m=cuteCount-1;m>=0;m--) {
		            	  for (int n=cuteCount-1;n>=0;n--)
		            	      if (arr[m][n]==false)
		            	         {  x=m;
		            	            y=n;
			             	          arr[m][n]=true;
			             	          break backward;
			                 }
            }
          }
		      FlagForward=(!FlagForward);
        }
		    // Example with 3 cells: a piece cut from column 2, row 1 gets Mark 3 * 1 + 2 = 5 and
		    // is copied into slot (i, j) of bitmapSrc.
		    Mark[pieceIndex]=cuteCount * y +  x ;
    	  bitmapPlace.getPixels(buf,0,length,x*length,y*length,length,length);
    	  bitmapSrc.setPixels(buf,0,length,i*length,j*length,length,length);
		    pieceIndex++;
       }
       
    // Once every piece is cut, the same canvas repaints bitmapPlace dark grey with white cell
    // outlines, turning it into the empty board.
    canvas.drawColor(Color.DKGRAY);
    paint.setColor(Color.WHITE);
    for (int ny=0;ny<cuteCount;ny++)
         for (int nx=0;nx<cuteCount;nx++)
            canvas.drawRect(new Rect(length*nx,length*ny,length*(nx+1)-1,
   		                           length*(ny+1)-1),paint);
       
    //空白區
    bitmapNull = Bitmap.createBitmap(length,length, Bitmap.Config.ARGB_8888);
    // Every empty cell looks the same, so a copy of the top-left one can blank any cell when its
    // piece is lifted.
    bitmapPlace.getPixels(buf,0,length,0,0,length,length);
    bitmapNull.setPixels(buf,0,length,0,0,length,length);

    //載入圖片
    image1 = new ImageView(this);
    // The MATRIX scale type with an identity matrix draws the bitmap unscaled at the view's
    // origin, so board pixels line up with the frame's touch coordinates.
    fLayout.addView(image1);
    Matrix matrix1 = new Matrix();
    matrix1.postScale(1, 1);
   	image1.setImageMatrix(matrix1);
  	image1.setScaleType(ImageView.ScaleType.MATRIX);
    // The plain picture is shown as a preview until start is pressed.
    image1.setImageBitmap(bitmapStart);
    
    
    //block Bitmap
    bitmapBlock = Bitmap.createBitmap(length,length, Bitmap.Config.ARGB_8888);
    imageBlock = new ImageView(this);
    // Added after image1, so the piece view is drawn above the board.
    fLayout.addView(imageBlock);
    imageBlock.setImageMatrix(matrix1);
    imageBlock.setScaleType(ImageView.ScaleType.MATRIX);
    
    // The first piece offered is queue slot 0.
    bitmapSrc.getPixels(buf,0,length,0,0,length,length);
   	bitmapBlock.setPixels(buf,0,this.length,0,0,length,length);
   	imageBlock.setImageBitmap(bitmapBlock);
   	// A negative scroll moves the content right and down: with length 216 and 4 cells the piece
   	// sits at (216, 936), a third of a cell below the board. The same position is restored each
   	// time a new piece is offered.
   	imageBlock.scrollTo(-length, -length * cuteCount-length/3);//-------size & sacrollTo----
    imageBlock.setVisibility(View.INVISIBLE);
    tbComplete.setVisibility(View.INVISIBLE);
   	bMove=false;
   	index=0;
   	//<<<<<<<<<<<<<<<<<<<< Start End
   	
  }
      	
  /**
   * Rebuilds the puzzle for the picture at ImageIndex in the same steps as onCreate, but also
   * replaces both image views and clears the placement state; the previous and next buttons call
   * it.
   */
  private void InitImage()
  { //------------- 載入圖片
   Bitmap bitmap;
   if (SdCardHasFile)
    bitmap = BitmapFactory.decodeFile(FileItem.get(ImageIndex));//***********載入的圖片
   else{
      // The built-in picture is found by adding ImageIndex to the id of i1, so the 16 pictures'
      // drawable ids must follow i1 one after another.
      bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.i1 + ImageIndex);
      ImageFileNum = 16;
    }

    Matrix matrix = new Matrix();
    matrix.postScale(((float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))) /
                       bitmap.getWidth(),((float)(dm.widthPixels-dm.widthPixels/(cuteCount+1))) /
                       bitmap.getHeight());        //縮放後的新圖
    bitmapPlace = Bitmap.createBitmap(bitmap, 0, 0,
                                      bitmap.getWidth(),bitmap.getHeight(),matrix, true);

    Bitmap bitmapStart = Bitmap.createBitmap(bitmap, 0, 0,
                                      bitmap.getWidth(),bitmap.getHeight(),matrix, true);
                                                                      //copy一份 給佔然用
    bitmap.recycle();
    Canvas    canvas = new Canvas(bitmapPlace);
    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1);
    
    //>>>>>>>>>>Draw Place Block Borders
    for (int ny=0;ny<cuteCount;ny++)
         for (int nx=0;nx<cuteCount;nx++)
            canvas.drawRect(new Rect(length*nx,length*ny,length*(nx+1)-1,
   		                           length*(ny+1)-1),paint);
               		
    //>>>>>>>>>> Src Bitmap
    bitmapSrc = Bitmap.createBitmap(length * cuteCount,length * cuteCount, Bitmap.Config.ARGB_8888);
	int []buf= new int [length*length];
	Random rnd=new Random();
	Boolean[][] arr = new Boolean[cuteCount][cuteCount];
   for (int i=0;i<cuteCount;i++)
         for (int j=0;j< cuteCount;j++)
              arr[i][j]= false;

    Boolean FlagForward=true;
    int pieceIndex=0;
	for (int j=0;j<cuteCount;j++)
    	 for (int i=0;i< cuteCount;i++) {
	      	int x=rnd.nextInt(cuteCount);
	      	int y=rnd.nextInt(cuteCount);
       	if (arr[x][y]==false)
           arr[x][y]=true;
	       else {//完全shuffle是在荒謬 一半一半混 +一半順亂
          	if (FlagForward==true) {
               forward:
               for (int m=0;m<cuteCount;m++) {
                	 for (int n=0;n<cuteCount;n++) {
                      if (arr[m][n]==false)
            					 { x=m;
            					   y=n;
            					   arr[m][n]=true;
            					   break forward;
	 	                 }
                }
               }
           }
	        else{
	   	      backward:
	   	      for (int m=cuteCount-1;m>=0;m--) {
	            	  for (int n=cuteCount-1;n>=0;n--)
	            	      if (arr[m][n]==false)
	            	         {  x=m;
	            	            y=n;
		             	          arr[m][n]=true;
		             	          break backward;
		                 }
           }
         }
	      FlagForward=(!FlagForward);
        }
	    Mark[pieceIndex]=cuteCount * y +  x ;
    	bitmapPlace.getPixels(buf,0,length,x*length,y*length,length,length);
    	bitmapSrc.setPixels(buf,0,length,i*length,j*length,length,length);
	    pieceIndex++;
    }
       
    canvas.drawColor(Color.DKGRAY);
    paint.setColor(Color.WHITE);
    for (int ny=0;ny<cuteCount;ny++)
         for (int nx=0;nx<cuteCount;nx++)
            canvas.drawRect(new Rect(length*nx,length*ny,length*(nx+1)-1,
   		                           length*(ny+1)-1),paint);
       
    //空白區
   bitmapNull = Bitmap.createBitmap(length,length, Bitmap.Config.ARGB_8888);
   bitmapPlace.getPixels(buf,0,length,0,0,length,length);
   bitmapNull.setPixels(buf,0,length,0,0,length,length);

    //載入圖片
    fLayout.removeView(image1);
    fLayout.removeView(imageBlock);
    image1 = new ImageView(this);
    fLayout.addView(image1);
    Matrix matrix1 = new Matrix();
    matrix1.postScale(1, 1);
    image1.setImageMatrix(matrix1);
    image1.setScaleType(ImageView.ScaleType.MATRIX);
    image1.setImageBitmap(bitmapStart);
    
    
    //block Bitmap
    bitmapBlock = Bitmap.createBitmap(length,length, Bitmap.Config.ARGB_8888);
    imageBlock = new ImageView(this);
    fLayout.addView(imageBlock);
    imageBlock.setImageMatrix(matrix1);
    imageBlock.setScaleType(ImageView.ScaleType.MATRIX);
    
    bitmapSrc.getPixels(buf,0,length,0,0,length,length);
    bitmapBlock.setPixels(buf,0,this.length,0,0,length,length);
    imageBlock.setImageBitmap(bitmapBlock);
    imageBlock.scrollTo(-length, -length * cuteCount-length/3);//-------size & sacrollTo----
    imageBlock.setVisibility(View.INVISIBLE);
    bMove=false;
    index=0;
    // Only the first 25 cells are reset, matching the array sizes; Mark needs no reset because the
    // shuffle rewrites every slot in use.
    for (int i=0;i<25;i++) {
      Index[i]=0;
      Place[i]=false ;
    }
  }

   /**
    * Touch down on the offered piece starts a drag, touch down on a filled cell lifts its piece
    * into the draggable view, move follows the finger, and release drops the piece into an empty
    * cell. Returning true keeps the move and up events coming.
    */
   private View.OnTouchListener frameTouch =     
    new View.OnTouchListener()
    { public boolean onTouch(View v, MotionEvent event) {
      int[] place = new int[length*length];
    	X=((int)event.getX());
    	Y=((int)event.getY());
    	// The piece view's content is drawn at (-scrollX, -scrollY), so the first test checks that
    	// the touch lies within length of that corner.
    	switch (event.getAction())
    	{ case MotionEvent.ACTION_DOWN:
        if (-X<imageBlock.getScrollX() &&
            -X>imageBlock.getScrollX()-length &&
            -Y<imageBlock.getScrollY() &&
            -Y>imageBlock.getScrollY()-length) {
		       // Keeping where inside the piece it was grabbed stops the piece from jumping when
		       // the drag starts.
		       x=X+imageBlock.getScrollX();
	      	 y=Y+imageBlock.getScrollY();
	      	 bMove=true ;
	        }
	         else {
             // Board cells are numbered column + row * cuteCount, the same scheme as Mark.
             if (X<length*cuteCount &&
          	     Y<length*cuteCount &&
          	     index>0 && Place[X/ length + Y/length * cuteCount]==true){
        		   	 Place[X/ length + Y/length * cuteCount]=false;
   		    	  // Stepping index back makes the lifted piece the next one on offer.
   		    	  index-- ;
       				bitmapPlace.getPixels(place,0,length,(X/length)*length,(Y/length)*length,length,length);
       				bitmapBlock.setPixels(place,0,length,0,0,length,length);

              // The loop finds the slot's column and row, index % cuteCount and index / cuteCount:
              // with 4 cells and index 6 that is column 2, row 1. The lifted piece is written
              // there and Mark updated; the piece that was on offer keeps its slot one higher and
              // returns after this one is dropped.
              int y2=0,x2=0,Done2=0;
              for (int yy2=0;yy2<cuteCount && Done2==0 ;yy2++)
                   for (int xx2=0;xx2<cuteCount && Done2==0 ;xx2++)
                        if ((cuteCount  * yy2 + xx2) == index) {
              							x2=xx2 ;
            	  					  y2=yy2 ;
            	  					  Done2=1 ;
            	  			  }

          				bitmapSrc.setPixels(place,0,length,x2*length,y2*length,length,length);
       				// The cell is repainted as empty.
       				bitmapNull.getPixels(place,0,length,0,0,length,length);
         				bitmapPlace.setPixels(place,0,length,(X /length)*length,(Y /length)*length,length,length);
       	    								    	  
   		  	    Mark[index]=Index[X /length+Y /length*cuteCount];
        				// The grab offset becomes the touch position within the cell, and the
        				// piece view is placed over that cell, 5 pixels in.
        				x =X-(X/ length) * length;
        				y =Y-(Y/ length) * length;
 	        			imageBlock.scrollTo(-(X/ length) * length-5, -(Y/ length) * length-5);
		        	  imageBlock.setVisibility(View.VISIBLE);
		        	  bMove=true ;
            	  // Returning here skips the break.
            	  return true ;
            }
         }
    		 break ;
    	 case MotionEvent.ACTION_MOVE :
    		 if (bMove==true)
             imageBlock.scrollTo(-X+x, - Y+y);
		       break ;
    	 case MotionEvent.ACTION_UP :
    			 bMove=false ;
    			 // Drop a shown piece only onto an empty board cell while pieces remain. A release
    			 // anywhere else leaves the piece where it was dragged.
    			 if (imageBlock.getVisibility()==View.VISIBLE && X>=0 && Y>=0 &&
    			    X<length*cuteCount && Y<length*cuteCount &&
    				index<cuteCount*cuteCount && Place[X /length+Y /length*cuteCount]==false) {
            bitmapBlock.getPixels(place,0,length,0,0,length,length);
            bitmapPlace.setPixels(place,0,length,(X /length)*length,(Y /length)*length,length,length);

            // The cell takes the original cell of the piece in slot index, then index moves on to
            // the next slot.
            Index[X/length+Y/length*cuteCount ]=Mark[index];
            Place[X/length+Y/length*cuteCount]=true ;
            index++ ;
         		// While pieces remain, the next slot is loaded into the piece view and returned to
         		// its place below the board.
         		if ( index<cuteCount*cuteCount) {
              int y2=0,x2=0,Done2=0;
              for (int yy2=0;yy2<cuteCount && Done2==0;yy2++)
                   for (int xx2=0;xx2<cuteCount && Done2==0;xx2++)
                        if ((cuteCount  * yy2 + xx2) == index) {
                   		 			x2=xx2 ;
                     			y2=yy2 ;
                     			Done2=1 ;
                  }
         				bitmapSrc.getPixels(place,0,length,x2*length,y2*length,length,length);
         				bitmapBlock.setPixels(place,0,length,0,0,length,length);

    		  			imageBlock.scrollTo(-length, -length * cuteCount-length/3);//-------size & sacrollTo----
            }
            else {
    		  			// The last piece is placed, so nothing is left to offer.
    		  			imageBlock.setVisibility(View.INVISIBLE);
    		  			imageBlock.scrollTo(-length, -length * cuteCount-length/3);//---------size & sacrollTo----
   		      }
       				// Solved only when every cell mi holds the piece cut from cell mi; with 3
       				// cells the piece with Mark 5 must lie in column 2, row 1.
       				int Success=1;
       				for (int mi=0;mi<cuteCount*cuteCount;mi++)
               if (Index[mi]!=mi)
                   Success=0;

       				if (Success==1) {
            			tbComplete.setVisibility(View.VISIBLE);
    	        			// Raises the completion row above the board and piece views in the
    	        			// frame.
    	        			tbComplete.bringToFront();
    	        			preButton.setEnabled(true);
    	        			nextButton.setEnabled(true);
    		        		// A disabled view's touch listener is not called, so the board stays
    		        		// frozen until start enables it.
    		        		fLayout.setEnabled(false);
                }
        			}
    	}
		return true ;
   }
};     
	    
	/**
	 * Steps to the previous picture, stopping at 0, rebuilds the puzzle and enables start; on
	 * touch down the row shifts by Delta and the completion row and piece view are hidden.
	 */
	private View.OnTouchListener preTouch = new View.OnTouchListener()
	  {public boolean onTouch(View v, MotionEvent  event) {
  	 switch (event.getAction())
  	   {case MotionEvent.ACTION_DOWN:
  	 	    tbPre.setPadding(PosX-40,10+Delta,0, 0);
   	      tbComplete.setVisibility(View.INVISIBLE);
   	      imageBlock.setVisibility(View.INVISIBLE);
  	      break ;           	
     case MotionEvent.ACTION_UP :
  	 	    tbPre.setPadding(PosX-40,10,0, 0);
  	 	    if (ImageIndex>0)ImageIndex-- ;
          InitImage();
  	 	    startButton.setEnabled(true);
  	      break;
        }
  	    return true;
 	}
};

  /**
   * Same as the previous button, but steps forward, stopping at ImageFileNum - 1.
   */
  private View.OnTouchListener nextTouch = new View.OnTouchListener()
    {public boolean onTouch(View v, MotionEvent  event) {
  	 switch (event.getAction())
  	 {case MotionEvent.ACTION_DOWN:
  	 	   tbNext.setPadding(PosX-40,ShiftY+Delta,0, 0);
   	     tbComplete.setVisibility(View.INVISIBLE);
   	     imageBlock.setVisibility(View.INVISIBLE);
  	     break ;           	
     case MotionEvent.ACTION_UP :
  	 	   tbNext.setPadding(PosX-40,ShiftY,0, 0);
  	 	   if (ImageIndex<ImageFileNum -1) ImageIndex++ ;
         InitImage();
  	 	   startButton.setEnabled(true);
  	    break ;
    }
  	return true;
   }
  };

 	/**
 	 * Replaces the preview with the empty board, shows the first piece, enables the frame for play
 	 * and disables start until another picture is chosen.
 	 */
 	private View.OnTouchListener startTouch = new View.OnTouchListener()
      {public boolean onTouch(View v, MotionEvent  event) {
  	 switch (event.getAction())
  	 {case MotionEvent.ACTION_DOWN:
   	    tbStart.setPadding(PosX-40,ShiftY*2+Delta,0, 0);
   	    tbComplete.setVisibility(View.INVISIBLE);
  		  break ;           	
     case MotionEvent.ACTION_UP :
   	    tbStart.setPadding(PosX-40,ShiftY*2,0, 0);
          
  	 	  image1.setImageBitmap(bitmapPlace);
  			imageBlock.setVisibility(View.VISIBLE);
  	 	  startButton.setEnabled(false);
   	    fLayout.setEnabled(true);
  		  break;
      }
  		return true;
    }
  };

  /**
   * Closes the activity when the touch is released.
   */
  private View.OnTouchListener exitTouch = new View.OnTouchListener()
    {public boolean onTouch(View v, MotionEvent  event) {
     switch (event.getAction())
  	 {case MotionEvent.ACTION_DOWN:
   	    tbExit.setPadding(PosX-40,ShiftY*3+Delta,0, 0);
  	    break ;           	
     case MotionEvent.ACTION_UP :
   	    tbExit.setPadding(PosX-40,ShiftY*3,0, 0);
  	 	  finish();
  		  break;
      }
  		return true;
   }
};

  /**
   * Shows the whole source picture in a dialog, decoding it again from the file or the drawable
   * for ImageIndex.
   */
  private View.OnTouchListener refTouch = new View.OnTouchListener()
    {public boolean onTouch(View v, MotionEvent  event) {
     switch (event.getAction())
  	 { case MotionEvent.ACTION_DOWN:
   	     tbRef.setPadding(PosX-40,ShiftY*4+Delta,0, 0);
  	    break ;           	
     case MotionEvent.ACTION_UP :
  	 	   tbRef.setPadding(PosX-40,ShiftY*4,0, 0);
         AlertDialog.Builder b = new AlertDialog.Builder(Type3.this);
         ImageView refImage = new ImageView(getBaseContext());
         //----check bitmap of source----
         if (SdCardHasFile)
            refImage.setImageBitmap(BitmapFactory.decodeFile(FileItem.get(ImageIndex)));
         else
            refImage.setImageResource(ImageIndex + R.drawable.i1) ;
         //------------------------------        
         b.setView(refImage) ;
         // The empty handler leaves the dialog's default closing as the only effect.
         b.setNeutralButton("Close",new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {}});
         b.show();
  		   break;
      }
  		return true;
    }
};
	
  /**
   * Collects each file in DCIM/Camera whose full path contains ".jpg" after its first character, a
   * case-sensitive test, in the order listFiles returns them. listFiles returns null when the
   * folder is missing or unreadable, leaving the list empty.
   */
  private void GetSdCardImage() {
    File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Camera/");//照相機
    File file[] = f.listFiles();
    if (file != null)  {
       for ( File mfile : file )
             if ( mfile.isFile() ) {
   	             String filename = mfile.getAbsoluteFile().toString();
                 if ( filename.indexOf(".jpg") > 0 ) {
                    SdCardHasFile = true;
                    FileItem.add( filename );
                    ImageFileNum++;
   	             }
             }
    }
	  //---no jpg file, show notice---
    if (SdCardHasFile == false){
       // After the notice, onCreate falls back to the built-in pictures.
       AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	     alertDialog.setTitle("找不到Jpg檔");
	     alertDialog.setMessage("請確認/DCIM/Camera/目錄有圖檔!");
       alertDialog.setButton("確定",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {}
       } );
       alertDialog.show();
    }
    //----------------------------
  }

  //Ad
  @Override
  public void onPause() {
    // The banner is paused before the activity pauses, resumed after it resumes, and destroyed
    // before the activity is destroyed.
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
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }//Ad
}//group 3
