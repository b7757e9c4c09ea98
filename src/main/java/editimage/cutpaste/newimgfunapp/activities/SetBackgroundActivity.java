/*
 * Lets the user place a cut-out foreground over a background, apply one of up to twenty filters to
 * either layer, and save the composed frame. onCreate decodes the foreground from
 * Utility.mFileTempFG into a CutImageMultiTouchView inside flMainForImage, with bg3 behind it; the
 * gallery, the camera or a built-in grid can replace bitmapBackground. Filter taps run
 * TaskApplyEffect, which copies the unfiltered source on the UI thread, filters it off the UI
 * thread and shows the result, with isEffectOnBackground choosing the layer. Saving goes from
 * confirmImageName to joinBitmap, which captures the frame's drawing cache; the handler then calls
 * savePhoto to write the file. Native banner and interstitial ads are also loaded.
 */
package editimage.cutpaste.newimgfunapp.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import editimage.cutpaste.newimgfunapp.R;
import editimage.cutpaste.newimgfunapp.utils.CutImageEffectUtils;
import editimage.cutpaste.newimgfunapp.utils.CutImageLog;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageMultiTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetBackgroundActivity extends Activity implements OnItemClickListener, OnClickListener{
	
	/**
	 * Thumbnails for the filter bar. Filter i uses entry i-1 because filter 0 (no effect) has no
	 * thumbnail, so the twenty entries line up with filter numbers 1 to 20 in doInBackground.
	 */
	static final int[] fxs = {R.drawable.fx_1, R.drawable.fx_2, R.drawable.fx_3, R.drawable.fx_4, R.drawable.fx_5,
			R.drawable.fx_6, R.drawable.fx_7, R.drawable.fx_8, R.drawable.fx_9, R.drawable.fx_10, R.drawable.fx_11,
			R.drawable.fx_12, R.drawable.fx_13, R.drawable.fx_14, R.drawable.fx_15, R.drawable.fx_16, R.drawable.fx_17,
			R.drawable.fx_18, R.drawable.fx_19, R.drawable.fx_20};
	
	private InterstitialAd interstitialAd;
	/**
	 * frameBitmap carries the captured composite from joinBitmap's thread to the handler.
	 * bitmapForeground and bitmapBackground are the unfiltered sources that every TaskApplyEffect
	 * copies from.
	 */
	private Bitmap frameBitmap,bitmapForeground,bitmapBackground;
	private int id;
	private int mScreenHeight,mScreenWidth;
	private ProgressDialog pd;
	private FrameLayout flMainForImage;
	ImageView btnEffectOption;
	CutImageMultiTouchView multiTouchView;
	
	/**
	 * Index into selectedViewList of the filter item to highlight. setupFxs only highlights values
	 * above 0, so the starting -1 highlights nothing.
	 */
	int currentPos=-1;
	/**
	 * Holds each filter item's container in bar order, so an index here equals a filter number. It
	 * is replaced with a new list on every setupFxs call.
	 */
	ArrayList<LinearLayout> selectedViewList;
	
	/**
	 * Resource ids for the built-in background picker; a grid position indexes this array
	 * directly.
	 */
	int[] backgroundImages = {
			
			R.drawable.image1,
			R.drawable.image2,
			R.drawable.image3,
			R.drawable.image4,
	      	R.drawable.image5,
	      	R.drawable.image6,
	      	R.drawable.image7,
	      	R.drawable.image8,
	      	R.drawable.image9,
			R.drawable.image10,
			R.drawable.image11};
	
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 means the frame capture was null or saving it failed; anything else saves the
			// captured frame in frameBitmap.
			if(msg.what==0){Toast.makeText(SetBackgroundActivity.this,"Photo not Edit Successfully!",Toast.LENGTH_SHORT).show(); }
			else{ savePhoto(frameBitmap); }
		}
	};
	
	/**
	 * Default file name taken from the creation time in milliseconds. confirmImageName replaces it
	 * with the typed name before joinBitmap runs.
	 */
	String imageName=""+System.currentTimeMillis();

	/*****************for Native Ads******************/
	private LinearLayout adView;
	private NativeBannerAd nativeBannerAd;
	private RelativeLayout nativeBannerAdContainer;
	/**
	 * Mode shared by the dialog, the filter bar and TaskApplyEffect. When false, filters target
	 * the foreground and the bar offers items 0 to 14. When true, they target bitmapBackground and
	 * the bar offers items 0 to 20.
	 */
	private boolean isEffectOnBackground = false;
	
	/**
	 * Puts the drawable behind the foreground by making it multiTouchView's own background.
	 * setBackground only exists from API 16, so older devices use setBackgroundDrawable.
	 */
	private void setBackground(Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			multiTouchView.setBackground(drawable);
		} else {
			multiTouchView.setBackgroundDrawable(drawable);
		}

	}
	
	
	/**
	 * Must run after setContentView because it reads tvHeader. It records the screen size that is
	 * passed to every later decode of a foreground or background file. It also seeds
	 * bitmapBackground with bg3, so background filters have a source before the user picks one.
	 */
	private void init(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenHeight=metrics.heightPixels;
		mScreenWidth=metrics.widthPixels;
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.bg3);
		// The cast requires bg3 to decode as a BitmapDrawable.
		bitmapBackground = ((BitmapDrawable) drawable).getBitmap();
		// The foreground is decoded from the shared temp file, with the screen width and height
		// passed to Utility.setSelectedImage.
		bitmapForeground = Utility.setSelectedImage(Utility.mFileTempFG.getAbsolutePath(), mScreenWidth, mScreenHeight);
		Utility.setHeaderFont(this, (TextView)findViewById(R.id.tvHeader));
	}
	
	/**
	 * Must run before addListener, which attaches a listener to btnEffectOption.
	 */
	private void bindView(){
		btnEffectOption = (ImageView) findViewById(R.id.btnEffectOption);
		flMainForImage=(FrameLayout) findViewById(R.id.flMainForImage);
	}
	
	private void addListener(){
		findViewById(R.id.btnCamera).setOnClickListener(this);
		findViewById(R.id.btnGallery).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		
		btnEffectOption.setOnClickListener(this);
	}

	/**
	 * Treats the adapter position as a filter number and follows the same delayed path as a tapped
	 * filter item in onClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
		
		Handler handler =new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TaskApplyEffect task=new TaskApplyEffect(position);
				task.execute();
			}
		},100);		
		
	}
	
	
	 @Override
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Canceled or failed results leave the background unchanged. Code 101 comes from the
	        // gallery pick in onClick, and 102 from takePicture, whose camera output goes to
	        // Utility.mFileTempBG.
	        if (resultCode == RESULT_OK) {
	            switch (requestCode) { 
	             // If the request came from Gallery
	            case 101:
	            		// Replaces bitmapBackground as well as the view background, so later
	            		// background filters start from the picked photo.
	            		bitmapBackground = Utility.setSelectedImage(getGalleryImagePath(data), mScreenWidth,mScreenHeight);
	            		setBackground(Utility.convertToDrawable(bitmapBackground, this));
	            	
	            	break;
	            	case 102:
	            		// Reads the camera output back from the same file that takePicture named
	            		// in EXTRA_OUTPUT.
	            		bitmapBackground = Utility.setSelectedImage(Utility.mFileTempBG.getAbsolutePath(), mScreenWidth,mScreenHeight);
	            		setBackground(Utility.convertToDrawable(bitmapBackground, this));
	            		break;
					default:
						break;
	            }
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }

	    // Method to get the absolute path of the selected image from Gallery
	    private String getGalleryImagePath(Intent data) 
        {
            Uri selectedImage = data.getData();
            // The path is the DATA column of the first row, whether or not the result intent
            // carries a MIME type; an empty string when there is no such row or column.
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage,filePath, null, null, null);
            String path = "";
            int column = cursor.getColumnIndex(filePath[0]);
            if (cursor.moveToFirst() && column >= 0) path = cursor.getString(column);
            cursor.close();  
            return path;
        }
	    
	@SuppressLint("SimpleDateFormat")
	private void confirmImageName() {
		// A save dialog whose name field is prefilled with the current time as day, short month
		// name, two-digit year, 24-hour hour, minutes, seconds and an AM/PM marker.
		final Dialog dialog = new Dialog(SetBackgroundActivity.this,R.style.dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_custom_dialog_icon);
		dialog.show();

		TextView tv_file_size = (TextView) dialog.findViewById(R.id.tv_file_size);
		TextView tv_file_name = (TextView) dialog.findViewById(R.id.tv_file_name);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText etImageName = (EditText) dialog.findViewById(R.id.etImageName);
		etImageName.setVisibility(View.VISIBLE);
		etImageName.setText(new SimpleDateFormat("ddMMMyyHH_mm_ssa").format(Calendar.getInstance().getTime()));

		tv_title.setText(getString(R.string.save));
		tv_file_name.setText("Image Name :");
		tv_file_size.setVisibility(View.GONE);

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String imageName=etImageName.getText().toString();
				// An empty name, or a name whose .jpg already exists in Utility.appDirectory, only
				// shows a toast. The dialog is dismissed in every branch, so the user must press
				// save again to retry. A name made only of spaces counts as non-empty.
				if(imageName.length()<=0){
					Toast.makeText(SetBackgroundActivity.this, getString(R.string.enter_image_name), Toast.LENGTH_LONG).show();
				}else if(new File(Utility.appDirectory + "/"+imageName+".jpg").exists()){
					Toast.makeText(SetBackgroundActivity.this, getString(R.string.image_name_exist), Toast.LENGTH_LONG).show();
				}else{
					// The local imageName shadows the field, so the field is set explicitly;
					// savePhoto later reads it on its worker thread to build the file name.
					SetBackgroundActivity.this.imageName=imageName;
					joinBitmap();
				}
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Rebuilds the filter bar from scratch on each call. Each item's tag is its filter number,
	 * which onClick's default branch reads back. With lastEntry 14 the loop makes 15 items (0 to
	 * 14); with 20 it makes 21. Filters 15 to 20 are therefore offered only for the background.
	 * CutImageEffectUtils.FILTERS must hold at least lastEntry+1 names.
	 */
	private void setupFxs() {
		ScrollView fxScroller = (ScrollView) findViewById(R.id.fx_bar);
		fxScroller.setVisibility(View.VISIBLE);
		LinearLayout fxBar = (LinearLayout) findViewById(R.id.fx_bar_container);
		fxBar.removeAllViews(); 
		selectedViewList = new ArrayList<LinearLayout>(); 
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//Here i take a condition work means user choose what type of effect on Background or Not
		int lastEntry = isEffectOnBackground ? 20 : 14;
		for (int i = 0; i <= lastEntry; i++) {
			View itemView = layoutInflater.inflate(R.layout.item_fx, null);
			LinearLayout llContainer = (LinearLayout) itemView.findViewById(R.id.list_container);
			fxBar.setTag(i);
			itemView.setTag(i);
			itemView.setOnClickListener(SetBackgroundActivity.this);

			// Item 0 keeps the layout's default image. Item i shows fxs[i-1], so item 3 shows
			// fx_3.
			if (i != 0) {
				ImageView iv = (ImageView) itemView.findViewById(R.id.list_item_img);
				iv.setImageResource(fxs[i-1]); //there are 20 fxs[]
			}

			TextView tv = (TextView) itemView.findViewById(R.id.list_item_txt);
			tv.setText(CutImageEffectUtils.FILTERS[i]);
			Utility.setFont(SetBackgroundActivity.this, tv);
			fxBar.addView(itemView);
			selectedViewList.add(llContainer);
		}
		
		// The highlight is reapplied after a rebuild, because the new item views start unselected.
		if(currentPos>0){
			selectedViewList.get(currentPos).setSelected(true);
		}
	}
	
	/**
	 * Opens the mode dialog. The radio states are set before any listener is attached, so these
	 * initial checks neither rebuild the bar nor dismiss the dialog.
	 */
	public void chooseEffectForDialog() {

		final Dialog optionsDialog = new Dialog(SetBackgroundActivity.this);
		optionsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		optionsDialog.setContentView(R.layout.setting_dailog);
		optionsDialog.show();
		if (isEffectOnBackground) {
			((RadioButton) optionsDialog.findViewById(R.id.rbtnBackground)).setChecked(true);
			((RadioButton) optionsDialog.findViewById(R.id.rbtnCropImage)).setChecked(false);
		} else {
			((RadioButton) optionsDialog.findViewById(R.id.rbtnBackground)).setChecked(false);
			((RadioButton) optionsDialog.findViewById(R.id.rbtnCropImage)).setChecked(true);
		}
		((RadioButton) optionsDialog.findViewById(R.id.rbtnBackground)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a check changes the mode. Any checked-state change, including being
				// cleared, still rebuilds the bar and closes the dialog.
				if (isChecked) {
					isEffectOnBackground = true;
				}
				setupFxs();
				optionsDialog.dismiss();

			}
		});

		((RadioButton) optionsDialog.findViewById(R.id.background_iamge)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				 // Closes the mode dialog and opens a grid of the built-in backgrounds instead.
				 optionsDialog.dismiss();
				 final Dialog dialog = new Dialog(SetBackgroundActivity.this);
		            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.pop_background);
		            dialog.setTitle("Title...");
		            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < backgroundImages.length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						// Each resource id is stored as a string. SimpleAdapter parses a numeric
						// string bound to an ImageView as an image resource id, so the grid cells
						// show the drawables themselves.
						map.put("listview_image", Integer.toString(backgroundImages[i]));
						list.add(map);
					}
					String[] from = { "listview_image" };
					int[] to = { R.id.listview_image };

					SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), list,
							R.layout.listview_activity, from, to);
					GridView gridView = (GridView) dialog.findViewById(R.id.gridview);
					gridView.setAdapter(adapter);

					dialog.show();

		        
		            gridView.setOnItemClickListener(new OnItemClickListener() {
		                public void onItemClick(AdapterView<?> parent, View view,
		                        int position, long id) {
		                
		                	//I am not use multigrid view in this i just use GridView with simple view
		                	Resources res = getResources();
		               	 	// The grid position indexes backgroundImages, so the same resource
		               	 	// feeds both bitmapBackground and the visible background. The mode
		               	 	// then switches to background, so the next filter applies to this
		               	 	// image.
		               	 	Drawable drawable = res.getDrawable(backgroundImages[position]);
		                	
		                	bitmapBackground = drawableToBitmap(drawable);
		                	setBackground(drawable);
		                	dialog.dismiss();
		                	isEffectOnBackground = true;
		                	
		                }
		           });

			}
			
		});

		((RadioButton) optionsDialog.findViewById(R.id.rbtnCropImage)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isEffectOnBackground = false;
				}
				setupFxs();
				optionsDialog.dismiss();

			}
		});
	}
    /**
     * A BitmapDrawable returns its own bitmap without copying. Any other drawable is rendered into
     * a new ARGB_8888 bitmap at its intrinsic size. Sizes of zero or below, such as -1 for a
     * ColorDrawable, are clamped to 1, so that case yields a 1x1 bitmap of the colour.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {  
		   if (drawable instanceof BitmapDrawable) {  
		     return ((BitmapDrawable)drawable).getBitmap();  
		   }  
		  
		   int width = drawable.getIntrinsicWidth();  
		   width = width > 0 ? width : 1;  
		   int height = drawable.getIntrinsicHeight();  
		   height = height > 0 ? height : 1;  
		  
		   Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
		   Canvas canvas = new Canvas(bitmap);  
		   drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());  
		   drawable.draw(canvas);  
		  
		   return bitmap;  
		 }  
	
	
	/**
	 * The call order matters: the layout is set before views are bound; init needs the screen size
	 * before it decodes the foreground; listeners need the bound views. flMainForImage is emptied
	 * so that multiTouchView is its only child, and that child is what joinBitmap later captures.
	 */
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		multiTouchView = new CutImageMultiTouchView(this);
		setContentView(R.layout.set_background_activity);
		bindView();
		init();
		addListener();
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.bg3);
		setBackground(drawable);
		multiTouchView.setPinchWidget(bitmapForeground);
		flMainForImage.removeAllViews();
		flMainForImage.addView(multiTouchView);
		
		// The native banner is requested only when Constval.isShow is true.
		if (Constval.isShow) {
			ShowNativeBanner();
		} 
		// Facebook Interstitial....
		interstitialAd = new InterstitialAd(this.getApplicationContext(), this.getString(R.string.fb_inter));
		try {
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {}
	
				@Override
				public void onInterstitialDismissed(Ad ad) {}
	
				@Override
				public void onError(Ad ad, AdError adError) {}
	
				@Override
				public void onLoggingImpression(Ad ad) {}
	
				@Override
				public void onAdClicked(Ad ad) {}
	
				@Override
				public void onAdLoaded(Ad ad) {
					// Re-checks the load state before scheduling show, so nothing is scheduled
					// unless an ad is ready.
					if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
						return;
					} else {
						Toast toast = Toast.makeText(getApplicationContext(), "Please Wait Ads is Loading",Toast.LENGTH_SHORT);
				        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				        toast.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								interstitialAd.show();
							}
						}, 1000);
					}
				}
			});
			interstitialAd.loadAd();
		} 
		catch (Exception e) {}
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		
		// Button ids go to their actions. Any other view that reaches this listener is a filter
		// item from setupFxs.
		switch (v.getId()) {
		case R.id.btnEffectOption:
			chooseEffectForDialog();
			break;		
		case R.id.btnCamera:
			takePicture();
			break;
		case R.id.btnGallery:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
			break;
		case R.id.btnSave:
			confirmImageName();
			break;
		
		default:
			// Only views tagged with an Integer in setupFxs may reach this branch; the tag is
			// unboxed into the filter number.
			final int pos=(Integer) v.getTag();
			
			Handler handler =new Handler();
			// The Handler is created here on the UI thread, so the task is built and executed
			// there 100 ms later. AsyncTask.execute and the constructor's progress dialog both
			// need that thread.
			handler.postDelayed(new Runnable() {
			
				@Override
				public void run() {
					TaskApplyEffect task=new TaskApplyEffect(pos);
					task.execute();
				}
			},100);		
			
			
			break;
		}
	}
	
/**
 * One task per tap, carrying the chosen filter number. The constructor shows a progress dialog
 * that is not closed by touching outside it; onPostExecute dismisses it after the result is
 * displayed.
 */
private class TaskApplyEffect extends AsyncTask<Void, Void, Void>{
		
		Bitmap mBitmap;
		ProgressDialog pd;
		public TaskApplyEffect(int filter) {
			this.filter=filter;
			pd=new ProgressDialog(SetBackgroundActivity.this);
			pd.setMessage("Applying Effect");
			pd.show();
			pd.setCanceledOnTouchOutside(false);
		}
		
		/**
		 * Field initializers run before the constructor body, so this = 0 does not overwrite the
		 * value the constructor assigned.
		 */
		int filter=0;
		

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Each run copies the untouched source as a mutable ARGB_8888 bitmap. onPostExecute
			// never writes back to bitmapForeground or bitmapBackground, so effects replace
			// each other instead of stacking. Filter 0 shows the source unchanged.
			if (!isEffectOnBackground) {
				mBitmap = bitmapForeground.copy(Bitmap.Config.ARGB_8888, true);
				if(mBitmap!=null){CutImageLog.d("tag", "Not Null");}else{CutImageLog.d("tag", "Not Null");}
				
			} else if (bitmapBackground != null) {
				mBitmap = bitmapBackground.copy(Bitmap.Config.ARGB_8888, true);
				
			}
		}
		@Override
		public void onPostExecute(Void result) {
			// isEffectOnBackground is read again here rather than kept from onPreExecute, so the
			// result goes to whichever layer the mode names when the task finishes.
			if (isEffectOnBackground) {
				setBackground(Utility.convertToDrawable(mBitmap, SetBackgroundActivity.this));
			} else {
				// The foreground result replaces the pinch widget's bitmap, and invalidate redraws
				// it.
				multiTouchView.setPinchWidget(mBitmap);
				multiTouchView.invalidate();
			}
			
			super.onPostExecute(result);
			pd.dismiss();
		}
		
		 
		@Override
		public Void doInBackground(Void... params) {
		
			
			// Runs off the UI thread. Filter numbers follow the bar order, and each result
			// replaces mBitmap. Filter 0, or any number above 20, leaves the copy unchanged. Cases
			// 3 to 5 and 9 to 11 call one method each with different arguments.
			switch (filter) {
			
			case 1:
				mBitmap = CutImageEffectUtils.AlphaBlending(mBitmap);
				break;

			case 2:
				mBitmap = CutImageEffectUtils.BinaryImage(mBitmap, 127);
				break;

			case 3:
				mBitmap = CutImageEffectUtils.BoostColorType(mBitmap, 1, 50);
				break;

			case 4:
				mBitmap = CutImageEffectUtils.BoostColorType(mBitmap, 2, 50);
				break;

			case 5:
				mBitmap = CutImageEffectUtils.BoostColorType(mBitmap, 3, 50);
				break;

			case 6:
				mBitmap = CutImageEffectUtils.BrownishFilter(mBitmap);
				break;

			case 7:
				mBitmap = CutImageEffectUtils.CreateContrast(mBitmap, 80);
				break;

			case 8:
				mBitmap = CutImageEffectUtils.DecreaseColorDepth(mBitmap, 50);
				break;

			case 9:
				mBitmap = CutImageEffectUtils.DoColorFilter(mBitmap, 255, 0, 0);
				break;

			case 10:
				mBitmap = CutImageEffectUtils.DoColorFilter(mBitmap, 0, 255, 0);
				break;

			case 11:
				mBitmap = CutImageEffectUtils.DoColorFilter(mBitmap, 0, 0, 255);
				break;

			case 12:
				mBitmap = CutImageEffectUtils.DoGreyscale(mBitmap);
				break;

			case 13:
				mBitmap = CutImageEffectUtils.HardLightMode(mBitmap);
				break;

			case 14:
				mBitmap = CutImageEffectUtils.MirrorImage(mBitmap, 2);
				break;

			case 15:
				mBitmap = CutImageEffectUtils.RotateImage(mBitmap, 90);
				break;

			case 16:
				mBitmap = CutImageEffectUtils.BoxBlur(mBitmap, 70);
				break;

			case 17:
				mBitmap = CutImageEffectUtils.MirrorImageGlass(mBitmap);
				break;

			case 18:
				mBitmap = CutImageEffectUtils.RoundCorners(mBitmap, 45);
				break;

			case 19:
				mBitmap = CutImageEffectUtils.Vignette(mBitmap);
				break;

			case 20:
				mBitmap = CutImageEffectUtils.VintageEffect(mBitmap);
				break;
			default:
				break;
			}
			return null;
		}
		
	}

//Joining Background Image on Foreground
	public void joinBitmap() {
		// The cache is enabled and built on the UI thread before the worker thread reads it. It
		// holds flMainForImage as drawn, so the capture holds both the background and the
		// foreground.
		flMainForImage.setDrawingCacheEnabled(true);
		flMainForImage.buildDrawingCache();
		flMainForImage.refreshDrawableState();

		// An exception thrown inside this thread is swallowed, and in that case neither message is
		// sent.
		new Thread() {
			public void run() {
				 try {
					   frameBitmap = flMainForImage.getDrawingCache();
					   // Message 1 saves frameBitmap through the handler; 0 only shows a failure toast.
					   if(frameBitmap != null){
							  handler.sendEmptyMessage(1);
						   }
						  else{
							   handler.sendEmptyMessage(0);
						   }
					}catch(Exception e){}
			};
		}.start();
	}
	
	public void savePhoto(final Bitmap bitmap) {
		// The two true arguments make the dialog indeterminate and cancelable. It is dismissed
		// either on success or in the catch below.
		pd = ProgressDialog.show(this, "", "Wait Please,Saving Image..", true, true);
		new Thread() {
			public void run() {
				try {
					// The file goes under Utility.appDirectory with the name set in
					// confirmImageName. FileOutputStream truncates any file of that name, which
					// the earlier existence check guards against for typed names.
					File file = new File(Utility.appDirectory, imageName + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					try {
						// The file keeps the .jpg name that confirmImageName checks for clashes,
						// but the bytes are PNG; the quality value 100 is ignored for PNG.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						//Here in compression code i use PNG BUT U can use JPEG if u want.
					} finally {
						// Closing in finally releases the stream even when compress throws; that
						// exception still reaches the outer catch.
						out.close();
					}
					
					// UI work must run on the main thread. finishAffinity finishes this activity
					// and those below it in the task that share its affinity, so
					// ImageListActivity, started just before, is left showing.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Intent i =new Intent(SetBackgroundActivity.this,ImageListActivity.class);
							startActivity(i);
							pd.dismiss();
							Toast.makeText(SetBackgroundActivity.this, "Image Saved", Toast.LENGTH_LONG).show();
							ActivityCompat.finishAffinity(SetBackgroundActivity.this);
						}
					});

				} catch (Exception e) {
					// On any write failure the progress dialog closes and the failure toast shows.
					pd.dismiss();
					handler.sendEmptyMessage(0);
				}

			};
		}.start();
	}
	
	/**
	 * Requests a full-size camera capture into Utility.mFileTempBG, which onActivityResult reads
	 * back under code 102. When external storage is not mounted, EXTRA_OUTPUT is null. A device
	 * with no camera activity only logs the error.
	 */
	private void takePicture() {
	      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	try {
	    	      Uri mImageCaptureUri = null;
	    	      String state = Environment.getExternalStorageState();
	    	      if (Environment.MEDIA_MOUNTED.equals(state)) {
	    	        mImageCaptureUri = Uri.fromFile(Utility.mFileTempBG);
	    	      }
	    	      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	    	      takePictureIntent.putExtra("return-data", true);
	    	      startActivityForResult(takePictureIntent, 102);
	    	    } catch (ActivityNotFoundException e) {
	    	      CutImageLog.e("error", "cannot take picture" + e);
	    	    }  
	}
	
	/****************************ADS****************************/
	public void ShowNativeBanner() {
		/********************** facebook native  *********************************/
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        // Each callback below runs for this nativeBannerAd. onAdLoaded builds the visible banner,
        // and the other callbacks only log.
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
               

                // Native ad failed to load
                Log.e("", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    // Race condition, load() called again before last ad was displayed
                    return;
                }
                // Unregister last ad
                nativeBannerAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(SetBackgroundActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                // The inflated unit is added to the container on each successful load, after the
                // previous registration has been removed.
                nativeBannerAdContainer.addView(adView);
                
                // Add the AdChoices icon
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SetBackgroundActivity.this, nativeBannerAd, true);
                // Index 0 places the AdChoices icon before any other child of its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // You can use the following to specify the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are passed as clickable, together
                // with the icon view and the whole unit.
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

                Log.d("activity", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("dialog", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }
	
}
