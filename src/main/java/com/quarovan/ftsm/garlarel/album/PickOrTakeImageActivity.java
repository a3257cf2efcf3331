/*
 * Image picker screen. onCreate wires the views and starts LoadImagesTask on a new thread;
 * addToFolder groups images by directory into folders, and the static helpers give other classes
 * in the package access to this state. selectedFolder chooses the source: -1 is the flat allImages
 * list, n is entry n of folders, and directory-list positions are one higher because of the "all"
 * row. Scrolling shows a date label for the first visible image and fades it out afterwards.
 * Chosen paths or a camera photo go back to the caller through setResult and finish.
 */
package com.quarovan.ftsm.garlarel.album;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.AppContext;
import com.garlarel.ImageUtils;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint({ "InlinedApi", "NewApi" })
public class PickOrTakeImageActivity extends Activity implements OnClickListener, OnTouchListener, OnScrollListener, 
	OnItemClickListener {
	
	UiHandler uiHandler;
	
	DirectoryListAdapter directoryListAdapter;
	
	LayoutInflater inflater = null;
	
	// Every scanned image as an ImageItem; read whenever selectedFolder is -1.
	ArrayList allImages;
	
	// One entry per directory in first-seen order, matched case-insensitively by path in
	// addToFolder.
	ArrayList<DirectoryEntry> folders;
	
	ImageGridAdapter gridAdapter;
	
	// -1 for all images, otherwise an index into folders; onItemClick sets it to the list position
	// minus one.
	int selectedFolder;
	
	// Paths returned as the "data" extra; they must be Strings, because returnSelectedImages
	// copies them into a String array.
	ArrayList selectedImages = new ArrayList();
	
	GridView imageGrid = null;
	
	RelativeLayout dateLayout;
	
	// Item index of the first visible grid cell, shifted down by one in the all-images view.
	private int firstVisible = 0;
	
	private int scrollState = 0;
	
	// 0 after a finger goes down, 2 while it moves, and 1 once lifted (and at start).
	private int touchState = 1;
	
	// Width of one of three grid columns: screen width minus 4 dp, divided by three; e.g. 1080 px
	// minus 12 px (4 dp at 3x density) gives 356.
	int thumbSize;
	
	private TextView dateText;
	
	private TextView statusBarView;
	
	private LinearLayout bottomBar;
	
	private TextView directoryText;
    
	private SharedPreferences prefs;
	
	RelativeLayout directoryLayout;
	
	ObjectAnimator hideAnimator;
	
	ObjectAnimator showAnimator;
	
	ListView directoryList;

	private ImageView pickAllButton;

	private TextView virtualKeyView;

	private int screenWidth;

	// Assumed from a 16:9 ratio, not measured; e.g. width 1080 gives 1920.
	private int estimatedScreenHeight;
	
	
	private Boolean hasVirtualKeys;//虚拟按键状态
	
	private WindowManager windowManager;

	private RelativeLayout chooseDirectoryLayout;
	
	// Set by takePhoto and kept across recreation through onSaveInstanceState.
	String cameraImagePath = null;
	
	// One-second fade that hides the date label; it is cancelled whenever a new date is shown.
	private Animation fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
	
	// Date of the first visible image in seconds; updateDateLabel turns it into milliseconds.
	long currentDateSeconds = 0L;
	
	private void scanImages(){
		// The scan starts only if write-storage permission is already granted; otherwise a toast
		// appears and the grid stays empty.
		boolean isPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (isPermission){	//已获得存储权限，读取本地相册图片
			new Thread(new LoadImagesTask(this)).start();
		}else{
			Toast.makeText(getApplicationContext(), "哎呀，小氢还是获取不到您手机的存储卡权限呢", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private long getItemTime(int index){
		
		// The empty check looks at allImages whichever folder is chosen; with no images the
		// current time in milliseconds is returned.
		if (allImages.size() == 0){
			return System.currentTimeMillis();
		}
        long returnTime;
        
        if (selectedFolder == -1){
        	returnTime = ((ImageItem)allImages.get(index)).dateModified;
        }else{
    		returnTime = folders.get(selectedFolder).bucket.getImages().get(index).dateModified;
        }
        
        return returnTime;
    }
	
	static String getItemPath(PickOrTakeImageActivity activity, int index) {
		// Resolves the path at index from the same source getItemTime and isItemPicked use.
		return activity.selectedFolder == -1 ? ((ImageItem) activity.allImages.get(index)).path
				: activity.folders.get(activity.selectedFolder).bucket.getPath(index);
	}
	
	private void updateDateLabel(long dateMillis){
		this.fadeAnimation.cancel();
		this.dateLayout.setVisibility(View.VISIBLE);
		
		// Item dates are stored in seconds.
		dateMillis *=1000;
		
        TextView dateView = this.dateText;
        String str;
          
        Calendar c = Calendar.getInstance();  
        // Today's day, week, hour and minute are read in GMT+8.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
        // Converts Calendar's Sunday = 1 numbering to Monday = 1 … Sunday = 7, so this week starts
        // on Monday.
        int nowDaysOfWeek = c.get(Calendar.DAY_OF_WEEK)-1;
        nowDaysOfWeek = (nowDaysOfWeek == 0 ? 7 : nowDaysOfWeek);
        int nowWeek = c.get(Calendar.WEEK_OF_MONTH);
        int nowHours = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
          
          
        // The bounds grow in order: time since midnight for today, 24 hours more for yesterday,
        // days since Monday for this week, then weeks of the month. For example, at 10:30 anything
        // under 630 minutes old counts as today.
        if (System.currentTimeMillis() - dateMillis < (nowHours * 60 + nowMinute) * 60 * 1000){
        	str = "今天";
        }else if (System.currentTimeMillis() - dateMillis < ((nowHours ) * 60 + nowMinute) * 60 * 1000 + 24 * 60 * 60 * 1000){
        	str = "昨天";
        }else if(System.currentTimeMillis() - dateMillis < nowDaysOfWeek * 24 * 60 * 60 * 1000){
        	str = "本周";
        }else if(System.currentTimeMillis() - dateMillis < (nowDaysOfWeek + (nowWeek - 1)*7) * 24L * 60L * 60L * 1000L){
        	str = "这个月";
        }else{
        	// Older items show year and month in the default locale and time zone; format(Object)
        	// takes the boxed milliseconds as a Number.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        	str = sdf.format(dateMillis); 
        }
        dateView.setText(str);
	}
	
	static void addToFolder(PickOrTakeImageActivity activity, String folderPath, String imagePath, long dateModified, long imageId) {
		// A linear search; an unseen directory gets a new entry and bucket appended at the end.
		ImageBucket bucket = null;
		for (DirectoryEntry entry : activity.folders) {
			if (entry.path.equalsIgnoreCase(folderPath)) {
				bucket = entry.bucket;
				break;
			}
		}
		if (bucket == null) {
			bucket = new ImageBucket();
			DirectoryEntry entry = new DirectoryEntry();
			entry.bucket = bucket;
			entry.path = folderPath;
			activity.folders.add(entry);
		}
		bucket.addImage(imagePath, dateModified, imageId);
	}
	
	static long itemTimeAt(PickOrTakeImageActivity activity, int index) {
		return activity.getItemTime(index);
	}
	
	static boolean isItemPicked(PickOrTakeImageActivity activity, int index) {
		// Reads the selection flag from the same source getItemPath uses.
		return activity.selectedFolder == -1 ? ((ImageItem) activity.allImages.get(index)).selected
				: activity.folders.get(activity.selectedFolder).bucket.isSelected(index);
	}
	
	static void takePhoto(PickOrTakeImageActivity activity) {
		if (!new File(ImageUtils.getSavePath()).exists()) {
			new File(ImageUtils.getSavePath()).mkdirs();
		}
		// Every capture goes to the same temp.jpg, and any earlier file is deleted first. If
		// creating the file fails, the stack trace is printed and the camera is still launched.
		activity.cameraImagePath = ImageUtils.getSavePath() + "temp" + ".jpg";
		File file = new File(activity.cameraImagePath);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Request code 3 is handled by the camera branch of onActivityResult.
		activity.startActivityForResult(intent, 3);
	}
	
	static void returnSelectedImages(PickOrTakeImageActivity activity) {
		// Releases the shared loader before leaving. selectedImages needs at least one path,
		// because paths[0] becomes the result URI.
		BitmapLoader.getInstance().release();
		Intent intent = new Intent();
		intent.putExtra("data", activity.selectedImages);
		String[] paths = (String[]) activity.selectedImages.toArray(new String[0]);
		intent.setData(Uri.fromFile(new File(paths[0])));
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			// camera result
			if (resultCode == Activity.RESULT_OK){
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(this.cameraImagePath);
                Uri uri = Uri.fromFile(file);
                scanIntent.setData(uri);
                sendBroadcast(scanIntent);
				scanImages();
				
				Intent result = new Intent();
				result.setData(Uri.fromFile(new File(this.cameraImagePath)));
                setResult(RESULT_OK, result);
                finish();
			}
			break;

		case 4:
			// gallery result
			if (data!=null){
				if (resultCode == Activity.RESULT_OK){
					setResult(Activity.RESULT_OK,data);
					finish();
				}
			}
			
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open directory panel, animated on Honeycomb and later; only when
		// the panel is closed does it release the loader and leave.
		if (directoryLayout.getVisibility() == View.VISIBLE){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				directoryLayout.setVisibility(View.GONE);
			}else{
				hideAnimator.start();
			}
			
		}else{
			BitmapLoader.getInstance().release();
			super.onBackPressed();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The directory label and the panel's background both toggle the panel. Before Honeycomb
		// there are no animators, so visibility flips directly and the list's bottom margin is
		// reset to 0, its fully shown position.
		case R.id.tv_choose_image_directory:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (directoryLayout.getVisibility() == View.VISIBLE){
					directoryLayout.setVisibility(View.GONE);
				}else{
					directoryLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) directoryList.getLayoutParams();
					layoutParams.bottomMargin = 0;
					directoryList.setLayoutParams(layoutParams);
					((ViewGroup)directoryList.getParent()).invalidate();
				}
				return;
			}
			if (directoryLayout.getVisibility() == View.VISIBLE){
				hideAnimator.start();
			}else{
				directoryLayout.setVisibility(View.VISIBLE);
				// Slides bottomMargin from -400 dp to 0 over 500 ms.
				showAnimator.start();
			}
			break;
			
		case R.id.rl_choose_directory:
			//目录选择
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (directoryLayout.getVisibility() == View.VISIBLE){
					directoryLayout.setVisibility(View.GONE);
				}else{
					directoryLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) directoryList.getLayoutParams();
					layoutParams.bottomMargin = 0;
					directoryList.setLayoutParams(layoutParams);
					((ViewGroup)directoryList.getParent()).invalidate();
				}
				return;
			}
			if (directoryLayout.getVisibility() == View.VISIBLE){
				hideAnimator.start();
			}else{
				directoryLayout.setVisibility(View.VISIBLE);
				showAnimator.start();
			}
			break;
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flags are added before super.onCreate and setContentView, so the layout draws under
		// translucent status and navigation bars; statusBarView and virtualKeyView below pad for
		// those bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		// The camera may outlive this screen (low memory, rotation): its photo path comes back.
		if (savedInstanceState != null)
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		setContentView(R.layout.album_activity_pick_or_take_image);
		prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
		hasVirtualKeys = prefs.getBoolean("isVir", false);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		estimatedScreenHeight = screenWidth * 16 / 9;
        virtualKeyView = (TextView) findViewById(R.id.tv_vird);

		if (hasVirtualKeys) {
			// A stored virtual-key flag pads the bottom by a thirteenth of the estimated height,
			// e.g. 1920 / 13 = 147 px.
			virtualKeyView.setHeight(estimatedScreenHeight / 13);
		}else{
			virtualKeyView.setHeight(0);
		}
		statusBarView = (TextView) findViewById(R.id.v_high_album);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			statusBarView.setHeight(SystemUtils.getStatusBarHeight(this));
			statusBarView.setVisibility(View.VISIBLE);
		}else{
			statusBarView.setHeight(0);
			statusBarView.setVisibility(View.GONE);
		}
		
		imageGrid = (GridView) findViewById(R.id.gv_content);
		imageGrid.setOnTouchListener(this);
		
		this.directoryText = (TextView) findViewById(R.id.tv_choose_image_directory);
		this.bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
		this.bottomBar.setOnClickListener(this);
		
		dateLayout = (RelativeLayout) this.findViewById(R.id.rl_date);
		dateText = (TextView) this.findViewById(R.id.tv_date);
		directoryLayout = (RelativeLayout) findViewById(R.id.rl_choose_directory);
		directoryList = (ListView) findViewById(R.id.lv_directories);
		directoryList.setOnItemClickListener(this);
		directoryListAdapter = new DirectoryListAdapter(this, (byte) 0);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The animators exist only on Honeycomb and later; on older versions these fields stay
			// null and the visibility toggles are used instead.
			showAnimator = ObjectAnimator.ofInt(directoryList, "bottomMargin", -ImageUtils.dpToPx(this, 400),0);
			showAnimator.addUpdateListener(new ShowBarAnimatorListener(PickOrTakeImageActivity.this));
			showAnimator.setDuration(500);
			hideAnimator = ObjectAnimator.ofInt(directoryList, "bottomMargin", 0, -ImageUtils.dpToPx(this, 400));
			hideAnimator.addUpdateListener(new HideBarAnimatorListener(this));
			hideAnimator.setDuration(500);
		}
		
		fadeAnimation.setDuration(1000L);
		fadeAnimation.setAnimationListener(new HideViewAnimationListener(this));
		
		findViewById(R.id.iv_back).setOnClickListener(new CloseActivityListener(this));
		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
	
		pickAllButton = ((ImageView) findViewById(R.id.iv_pick_all_img));
        pickAllButton.setOnClickListener(new PickImageClickListener(this));
        chooseDirectoryLayout = ((RelativeLayout) findViewById(R.id.re_choose_image_directory));
        chooseDirectoryLayout.setOnClickListener(new ToggleBarClickListener(this));
		
		inflater = LayoutInflater.from(this);
		allImages = new ArrayList();
		folders = new ArrayList();
		uiHandler = new UiHandler(this);
		// Starts on the all-images view, matching the label set after the scan.
		selectedFolder= -1;
		gridAdapter = new ImageGridAdapter(this, (byte) 0);
		
		try {
			scanImages();
		} catch (Exception e) {
			// If starting the scan throws, the system content picker opens instead with request
			// code 4.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 4);
			e.printStackTrace();
		}
		
		this.directoryText.setText(getString(R.string.all_pic));
		this.directoryLayout.setOnClickListener(this);
		this.directoryText.setOnClickListener(this);
		
		WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);  
		int screen_width = wm.getDefaultDisplay().getWidth();
		int length = ImageUtils.dpToPx(this, 4);
		thumbSize = (screen_width - length) / 3;
		
		getIntent().getIntExtra("extra_nums", 9);
	}
	
	//折叠菜单处理
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BitmapLoader.getInstance().cancelPendingLoads();	//终止pending的图片
		// Row 0 of the directory list is "all images", so position - 1 gives selectedFolder;
		// choosing the current directory again does nothing.
		if (this.selectedFolder != position-1){
			this.selectedFolder = (position - 1);
			if (this.selectedFolder == -1){		//如果是全部的图片
				this.directoryText.setText(getString(R.string.all_pic));
			}else{
				this.directoryText.setText((new File(this.folders.get(this.selectedFolder).path)).getName());
			}
			
			BitmapLoader.getInstance().cancelPendingLoads();
			// Setting the same adapter again makes the grid rebuild from the new source.
			this.imageGrid.setAdapter(gridAdapter);	//更新适配器
			imageGrid.smoothScrollToPosition(0);
			
			// The check mark now shown carries the tag "picked"; it is hidden and untagged before
			// the new row's mark takes the tag.
			View checkedView = this.directoryList.findViewWithTag("picked");
			if (checkedView != null){
				checkedView.setVisibility(View.GONE);
				checkedView.setTag(null);
			}
			// Finds the view tagged with the row's list position (selectedFolder + 1) as an
			// Integer, then climbs two parents to the row that holds the check mark.
			View rowView = (View)this.directoryList.findViewWithTag(Integer.valueOf(1 + this.selectedFolder)).getParent().getParent();
			if (rowView != null){
				rowView.findViewById(R.id.iv_directory_check).setVisibility(View.VISIBLE);
				rowView.findViewById(R.id.iv_directory_check).setTag("picked");
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				directoryLayout.setVisibility(View.GONE);
			}else{
				this.hideAnimator.start();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//获取第一张显示的图片
		this.firstVisible = firstVisibleItem;
		// In the all-images view grid positions sit one after item indices, so positions 0 and 1
		// both read item 0.
		if ((this.selectedFolder == -1) && (this.firstVisible > 0))
		      this.firstVisible = (-1 + this.firstVisible);
		if (this.currentDateSeconds != getItemTime(this.firstVisible))
		      this.currentDateSeconds = getItemTime(this.firstVisible);
		// The label updates while a finger drags, and during a fling only after the finger has
		// lifted.
		if (this.scrollState == SCROLL_STATE_TOUCH_SCROLL)
		      updateDateLabel(this.currentDateSeconds);
		if ((this.touchState == 1) && (this.scrollState == SCROLL_STATE_FLING))
		      updateDateLabel(this.currentDateSeconds);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		//展示界面列表变化
		if (this.scrollState == SCROLL_STATE_IDLE) {
		    this.dateLayout.setAnimation(this.fadeAnimation);
		    this.fadeAnimation.startNow();
		  }
		  if ((this.touchState != 1) || (this.scrollState == SCROLL_STATE_FLING))
		    return;
		
		this.dateLayout.setAnimation(this.fadeAnimation);
		this.fadeAnimation.startNow();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only records finger state for the scroll logic; returning false lets the grid handle the
		// touch as usual.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN :
			this.touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			  this.touchState = 2;
			break;
			  
		case MotionEvent.ACTION_UP:
			this.touchState = 1;
			break;
		}
		return false;
	}

}
