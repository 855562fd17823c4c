/*
 * Shows a photo passed by path in the "imagePath" extra and lets the user lay accessory stickers
 * over it: goggles, hair, crown, necklace and hairband, picked from a horizontal gallery whose
 * contents change with the chosen category. Each pick replaces the single StickerView inside a
 * frame sized to the photo. That view is created from the previous view's saved matrix, so the new
 * sticker keeps its placement. Hair stickers can be recoloured by redrawing the picked bitmap
 * through a palette colour filter. Saving flattens the frame into resultBitmap, which then becomes
 * the displayed image, so saved stickers stack. Done writes a JPEG and opens the share screen. A
 * native ad popup can overlay the editor, and while it shows, the flag IsNativeAdVisible makes
 * gallery taps and button clicks do nothing.
 */
package com.evnonex.womenhairstyles;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evnonex.womenhairstyles.adapters.ColorAdapter;
import com.evnonex.womenhairstyles.adapters.StickersAdapter;
import com.evnonex.womenhairstyles.sticker.StickerView;
import com.evnonex.womenhairstyles.utils.AppUtils;
import com.evnonex.womenhairstyles.utils.RecyclerItemClickListener;
import com.evnonex.womenhairstyles.utils.ResizeImage;
import com.evnonex.womenhairstyles.utils.ScanFile;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * One onClick switches on view id to handle every button and category in the layout; the view
 * fields are filled by init after setContentView.
 */
public class AccessoriesActivity extends Activity implements OnClickListener {
	private ImageView crownImageView, glassesImageView, hairImageView,
			hairBandImageView, necklaceImageView;
	private TextView titleTextView, glassesTextView, hairTextView, hairBandTextView,
			crownTextView, necklaceTextView, hairPatternTextView, hairColorTextView;
	/**
	 * Resource colours loaded in init; used both as icon colour filter and label text colour to
	 * mark the current category and sub-tab.
	 */
	private int activeColor, deactiveColor;
	private LinearLayout glassesLayout, hairLayout, crownLayout, stickersLayout,
			closeSticker, saveSticker, hairColor, hairPattern,
			hairBandLayout, necklaceLayout,colorAndPattern ;
	/**
	 * The one sticker layer currently in the frame; it is replaced on every gallery tap and
	 * removed on close or save.
	 */
	StickerView stickerView;
	/**
	 * Left null until a category or button sets it; it is true only after the hair category or the
	 * pattern tab was chosen.
	 */
	Boolean hairPatternClicked;
	private RelativeLayout bottomLayout;
	private RelativeLayout accessoriesRelative ;
	private FrameLayout stickersView;
	private ImageView srcImageView;
	/**
	 * Photo scaled in onCreate; null means loading failed, so init returns early and onResume
	 * finishes the activity.
	 */
	private Bitmap sourceBitmap;
	private StickersAdapter stickersAdapter;
	private ColorAdapter mAdapter;
	/**
	 * Full-size drawable ids for the current category, indexed by the tapped gallery position, so
	 * each thumbnail array must list items in the same order as its sticker array.
	 */
	private int[] stickers;

	private RecyclerView stickersGallery;
	/**
	 * Static so showToast can cancel the toast still on screen before showing the next one.
	 */
	private static Toast toast;
	/**
	 * Starts as the source photo and is replaced by each flattened capture; saveBitmap compresses
	 * whatever it holds.
	 */
	private Bitmap resultBitmap = null;
	private Context context;
	private LinearLayout accessoriesDone;
	/**
	 * Bitmap of the last sticker picked in sticker mode; colour mode redraws a copy of it, and
	 * close, save and done recycle it and set it to null.
	 */
	private Bitmap bmp = null;
	private Bitmap bmp1 = null;
	/**
	 * True means gallery taps add stickers from the stickers array; false means the gallery shows
	 * the hair palette and taps recolour bmp.
	 */
	boolean isHairPattern = true;
	/**
	 * Set once by setSizeMatrix, then overwritten with the outgoing sticker view's saved matrix on
	 * each pick.
	 */
	private Matrix sizeMatrix = new Matrix();
	Animation animation;
	/**
	 * Request code for the share screen; onActivityResult compares against it before showing the
	 * interstitial.
	 */
	private int INTERSTITIAL_AD_RESULT = 700;
	AdRequest adRequest;
	/**
	 * Loaded in shareImage and shown when the share screen returns; interstitialBack is loaded in
	 * onCreate and shown on leaving.
	 */
	private InterstitialAd interstitial;
     private InterstitialAd interstitialBack;
	Boolean hairstickerSelected = false;
	private boolean IsEarSelected = false;

	/**
	 * Sets the title and colours the goggles icon and label active while dimming the other four
	 * categories; the other category methods below follow the same pattern for their own item.
	 */
	private void activeGlasses() {

		titleTextView.setText(getText(R.string.Goggles));

		glassesImageView.setColorFilter(activeColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(deactiveColor);
		hairBandImageView.setColorFilter(deactiveColor);

		glassesTextView.setTextColor(activeColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		hairBandTextView.setTextColor(deactiveColor);
	}

	private void activeHair() {

		titleTextView.setText(getText(R.string.Hair));

		necklaceImageView.setColorFilter(deactiveColor);
		hairBandImageView.setColorFilter(deactiveColor);
		glassesImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(activeColor);

		glassesTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(activeColor);
		necklaceTextView.setTextColor(deactiveColor);
		hairBandTextView.setTextColor(deactiveColor);

	}

	private void activeHairBand() {

		titleTextView.setText(getText(R.string.Hairband));

		necklaceImageView.setColorFilter(deactiveColor);
		hairBandImageView.setColorFilter(activeColor);
		glassesImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);

		glassesTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		hairBandTextView.setTextColor(activeColor);

	}
	
	/**
	 * Only toggles the two hair sub-tab labels; the category icons keep their state.
	 */
	private void activeHairColor() {

		hairColorTextView.setTextColor(activeColor);
		hairPatternTextView.setTextColor(deactiveColor);
	}

	private void activeHairPattern() {

		hairColorTextView.setTextColor(deactiveColor);
		hairPatternTextView.setTextColor(activeColor);
	}

	private void activeNecklace() {

		titleTextView.setText(getText(R.string.Necklace));

		necklaceImageView.setColorFilter(activeColor);
		hairBandImageView.setColorFilter(deactiveColor);
		glassesImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(deactiveColor);
		hairImageView.setColorFilter(deactiveColor);

		glassesTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(deactiveColor);
		hairTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(activeColor);
		hairBandTextView.setTextColor(deactiveColor);

	}

	private void activewCrown() {

		titleTextView.setText(getText(R.string.crown));

		glassesImageView.setColorFilter(deactiveColor);
		necklaceImageView.setColorFilter(deactiveColor);
		hairBandImageView.setColorFilter(deactiveColor);
		crownImageView.setColorFilter(activeColor);
		hairImageView.setColorFilter(deactiveColor);

		glassesTextView.setTextColor(deactiveColor);
		crownTextView.setTextColor(activeColor);
		hairTextView.setTextColor(deactiveColor);
		necklaceTextView.setTextColor(deactiveColor);
		hairBandTextView.setTextColor(deactiveColor);

	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the path. If one exists, the file is
	 * deleted through the content resolver by its id; otherwise the file is deleted directly and
	 * ScanFile refreshes the gallery for that path with the stored API level.
	 */
	private void deleteFromGallery(String path) {

		String[] projection = { MediaStore.Images.Media._ID };
		String[] pathArray = new String[] { path };

		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getContentResolver();
		Cursor mediaCursor = resolver.query(queryUri, projection,
				MediaStore.Images.Media.DATA + " = ?", pathArray, null);

		// delete the file with this path
		if (mediaCursor.moveToFirst()) {
			long curId = mediaCursor
					.getLong(mediaCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri toDelete = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, curId);
			resolver.delete(toDelete, null, null);
		} else {
			// No media row was found, so the file is removed from disk and the gallery is asked to
			// rescan that path.
			File toDelete = new File(path);
			toDelete.delete();

			new ScanFile().refreshGallery(this, path, currentapiVersion);
		}

		// Reached on both branches, so the cursor is closed whether or not a row was found.
		mediaCursor.close();

		
	}
	
	/**
	 * Set in onCreate before any deletion can run; only passed on to ScanFile.
	 */
	int currentapiVersion;

	/**
	 * Binds views and listeners and sets up the gallery; it returns at once when no source bitmap
	 * was loaded, leaving every view field null.
	 */
	private void init() {
		if (sourceBitmap == null)
			return;

		stickersView = (FrameLayout) findViewById(R.id.stickersView);
		stickersView.setOnClickListener(this);

		srcImageView = (ImageView) findViewById(R.id.sourceImageView);
		srcImageView.setImageBitmap(sourceBitmap);

		// The sticker frame is given the bitmap's pixel size, e.g. a 720x540 bitmap gives a
		// 720x540 frame, so the drawing cache captured in saveSticker has the same size as the
		// photo.
		ViewGroup.LayoutParams layoutParams = stickersView.getLayoutParams();
		layoutParams.width = sourceBitmap.getWidth();
		layoutParams.height = sourceBitmap.getHeight();
		stickersView.setLayoutParams(layoutParams);

		activeColor = getResources().getColor(R.color.drawable_active);
		deactiveColor = getResources().getColor(R.color.drawable_deactive);

		hairColor = (LinearLayout) findViewById(R.id.HairColorLayout);
		hairPattern = (LinearLayout) findViewById(R.id.HairPatternLayout);
		colorAndPattern = (LinearLayout) findViewById(R.id.ColorPatternLayout);
		glassesLayout = (LinearLayout) findViewById(R.id.gogglesLayout);
		hairLayout = (LinearLayout) findViewById(R.id.hairLayout);
		crownLayout = (LinearLayout) findViewById(R.id.crownLayout);
		accessoriesDone = (LinearLayout) findViewById(R.id.accessoriesDone);
		stickersLayout = (LinearLayout) findViewById(R.id.stickersLayout);
		necklaceLayout = (LinearLayout) findViewById(R.id.necklaceLayout);
		hairBandLayout = (LinearLayout) findViewById(R.id.hairbandLayout);

		glassesLayout.setOnClickListener(this);
		hairLayout.setOnClickListener(this);
		crownLayout.setOnClickListener(this);
		accessoriesDone.setOnClickListener(this);
		hairColor.setOnClickListener(this);
		hairPattern.setOnClickListener(this);
		necklaceLayout.setOnClickListener(this);
		hairBandLayout.setOnClickListener(this);

		glassesImageView = (ImageView) findViewById(R.id.img_goggles);
		hairImageView = (ImageView) findViewById(R.id.img_hair);
		crownImageView = (ImageView) findViewById(R.id.img_crown);
		necklaceImageView = (ImageView) findViewById(R.id.img_necklace);
		hairBandImageView = (ImageView) findViewById(R.id.img_hairband);
		glassesTextView = (TextView) findViewById(R.id.txt_goggles);
		hairTextView = (TextView) findViewById(R.id.txt_hair);
		crownTextView = (TextView) findViewById(R.id.txt_crown);
		necklaceTextView = (TextView) findViewById(R.id.txt_necklace);
		hairBandTextView = (TextView) findViewById(R.id.txt_hairband);
		titleTextView = (TextView) findViewById(R.id.txt_Accessories);
		hairColorTextView = (TextView) findViewById(R.id.haircolortext);
		hairPatternTextView = (TextView) findViewById(R.id.patterntext);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				AppUtils.FONT_STYLE);
		glassesTextView.setTypeface(typeFace);
		hairTextView.setTypeface(typeFace);
		crownTextView.setTypeface(typeFace);
		titleTextView.setTypeface(typeFace);
		hairColorTextView.setTypeface(typeFace);
		hairPatternTextView.setTypeface(typeFace);
		necklaceTextView.setTypeface(typeFace);
		titleTextView.setText(getText(R.string.Accessories));
		hairBandTextView.setTypeface(typeFace);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		stickersGallery = (RecyclerView) findViewById(R.id.stickersRecyclerView);
		stickersGallery.setLayoutManager(layoutManager);
		// Goggles are the starting category; here the adapter is given the full-size sticker array
		// itself, while category clicks later pass thumbnail arrays.
		stickers = AppUtils.goggles;

		stickersAdapter = new StickersAdapter(context, stickers, true);

		stickersGallery.setAdapter(stickersAdapter);

		stickersGallery.addOnItemTouchListener(new RecyclerItemClickListener(
				context, new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Taps are ignored while the native ad overlay is shown.
						if (IsNativeAdVisible)
							return;

						// The matrix is read before the old view is removed, and the new view is
						// built from it, so the replacement sticker appears where the previous one
						// was left.
						sizeMatrix = stickerView.savedMatrix();
						stickersView.removeView(stickerView);
						stickerView = new StickerView(context, sizeMatrix);
						// Sticker mode: the drawable is rendered to a bitmap and kept in bmp so
						// colour mode can later redraw it.
						if (isHairPattern) {
								// Carries over whether the pick came from the hair category;
								// hairstickerSelected is cleared again by close, save and done.
								hairstickerSelected = hairPatternClicked;
							bmp=convertToBitmap(getResources().getDrawable(stickers[position]));
							stickerView.addSticker(bmp);
							disableall();
						} else  {
							
						try {
							
								
								 // Colour mode: a bitmap is made from bmp's full bounds and drawn
								 // onto itself with a LightingColorFilter that multiplies each
								 // channel by the palette colour and adds 1. For a white pixel and
								 // palette channels red 0xFF, green 0x80, blue 0x00, the result is
								 // about (255, 128, 1).
								 Bitmap  nbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),  bmp.getHeight());
								 Paint pp=new Paint();
								 pp.setColorFilter(new LightingColorFilter(AppUtils.colorPaletteHairColor[position],1));
									Canvas ccanvas=new Canvas(nbmp);
									ccanvas.drawBitmap(nbmp, 0, 0, pp);
									stickerView.addSticker(nbmp);
								 
						}catch (Exception e) {
							
							// Reached when bmp is null because no pattern was picked since the
							// last close or save, or when any drawing step throws.
							showToast("select hair pattern first");
						}
							
					}
						// The new view is added in both modes, so after a failed recolour an empty
						// sticker view stays in the frame.
						stickersView.addView(stickerView);
					}
				}));
		closeSticker = (LinearLayout) findViewById(R.id.closeSticker);
		closeSticker.setOnClickListener(this);
		saveSticker = (LinearLayout) findViewById(R.id.saveSticker);
		saveSticker.setOnClickListener(this);
		findViewById(R.id.expandLayout).setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		accessoriesRelative = (RelativeLayout) findViewById(R.id.accessoriesrelative);
		// Tapping the area around the frame deselects stickers.
		accessoriesRelative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disableall();
				
			}
		});
	}
	

	/**
	 * When the share screen returns with the matching request code, the interstitial started in
	 * shareImage is shown only if it finished loading.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == INTERSTITIAL_AD_RESULT) // Req. Code should be same
		{
			if (interstitial.isLoaded())
				interstitial.show();

		}
		 
	}

	

	/**
	 * First back press with the ad overlay open only closes it, unblocks the sticker view and asks
	 * for a new popup ad. Otherwise the activity finishes, the back interstitial shows if loaded,
	 * and the working pictures folder is deleted.
	 */
	@Override
	public void onBackPressed() {
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAdPopUp();
			layoutContainer.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			stickerView.checkadVisibility(IsNativeAdVisible);

		} else {
			super.onBackPressed();
			if (interstitialBack.isLoaded()) {
				interstitialBack.show();
			} 
			
			// Deletion errors are only printed, so leaving never fails because of them.
			try{
				File DirOutput = new File(AppUtils.Pictures); 	 
				if (DirOutput.exists()) {
					 DeleteRecursive(DirOutput);  
			    }
			 
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Depth first: each child is deleted and then its gallery entry is removed by path, and a
	 * directory is deleted only after its children, when it is empty.
	 */
	private void DeleteRecursive(File fileOrDirectory) { 
	    if (fileOrDirectory.isDirectory()) 
	        for (File child : fileOrDirectory.listFiles())
	        { 
	            DeleteRecursive(child);
	            deleteFromGallery(child.getPath());
	        }
	  
	    fileOrDirectory.delete();
	} 
	/**
	 * Blocks a second done tap; the flag is cleared one second after the first tap.
	 */
	private boolean isClicked = false;

	/**
	 * Any exception thrown in a branch is caught and reported with the same toast.
	 */
	@Override
	public void onClick(View v) {

		if (IsNativeAdVisible)
			return;

		try {
			switch (v.getId()) {
			// Each category branch points stickers at the full-size array, gives the adapter the
			// matching thumbnail array, returns the gallery to sticker mode, and opens the bottom
			// panel while hiding the sticker row and the done button.
			case R.id.gogglesLayout:
				hairPatternClicked = false;
				IsEarSelected = false;
				colorAndPattern.setVisibility(View.GONE);
				isHairPattern = true;
				stickers = AppUtils.goggles;
				stickersAdapter = new StickersAdapter(context, AppUtils.goggleThumb,
						true);
				stickersGallery.setAdapter(stickersAdapter);
				activeGlasses();

				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				accessoriesDone.setVisibility(View.INVISIBLE);

				break;
			case R.id.hairLayout:
				 // Clears the view's selected flag; the colour tab reads that flag and refuses to
				 // switch until a sticker becomes selected again.
				 stickerView.setStickerSelected(false);
				activeHairPattern();
				 hairPatternClicked = true;
				IsEarSelected = false;
				// Only the hair category shows the colour and pattern row.
				colorAndPattern.setVisibility(View.VISIBLE);
				isHairPattern = true;
				stickers = AppUtils.hairStyle;
				stickersAdapter = new StickersAdapter(context, AppUtils.hairThumb,
						true);
				stickersGallery.setAdapter(stickersAdapter);
				activeHair();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				accessoriesDone.setVisibility(View.INVISIBLE);
				break;
			case R.id.crownLayout:
				hairPatternClicked = false;
				IsEarSelected = false;
				colorAndPattern.setVisibility(View.GONE);
				isHairPattern = true;
				stickers = AppUtils.crown;
				stickersAdapter = new StickersAdapter(context, AppUtils.crownThumb,
						true);
				stickersGallery.setAdapter(stickersAdapter);
				activewCrown();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				accessoriesDone.setVisibility(View.INVISIBLE);
				break;
			case R.id.necklaceLayout:
				hairPatternClicked = false;
				IsEarSelected = false;
				colorAndPattern.setVisibility(View.GONE);
				isHairPattern = true;
				stickers = AppUtils.necklace;
				stickersAdapter = new StickersAdapter(context, AppUtils.necklaceThumb,
						true);
				stickersGallery.setAdapter(stickersAdapter);
				activeNecklace();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				accessoriesDone.setVisibility(View.INVISIBLE);
				break;
			case R.id.hairbandLayout:
				hairPatternClicked = false;
				IsEarSelected = false;
				colorAndPattern.setVisibility(View.GONE);
				isHairPattern = true;
				stickers = AppUtils.hairBand;
				stickersAdapter = new StickersAdapter(context,
						AppUtils.hairBandThumb, true);
				stickersGallery.setAdapter(stickersAdapter);
				activeHairBand();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				accessoriesDone.setVisibility(View.INVISIBLE);
				break;
			// Stops the pulse animation, hides and disables the popup button, shows the overlay
			// and tells the sticker view an ad is visible.
			case R.id.popupButton:
				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.INVISIBLE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);
				IsNativeAdVisible = true;
				stickerView.checkadVisibility(IsNativeAdVisible);
				// The ad view is inflated only once a native ad has loaded; before that the
				// overlay is shown empty.
				if (layoutContainer.getVisibility() == View.VISIBLE && isNativeInstall) {
					UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
							.inflate(R.layout.ad_unified, null);
					populateUnifiedNativeAdView(adviewNative, adView);
					layoutContainer.removeAllViews();
					layoutContainer.addView(adView);
				}
				break;
			// Collapses the bottom panel back to the sticker row.
			case R.id.expandLayout:
				hairPatternClicked = false;
				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);
				break;

			case R.id.stickersView:
				disableall();
				break;
			// Discards the current sticker without flattening it; recycling bmp means colour mode
			// needs a new pattern pick.
			case R.id.closeSticker:
				titleTextView.setText(getText(R.string.Accessories));
				hairPatternClicked = false;
				hairstickerSelected = false;
				stickersView.removeView(stickerView);
				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);
				accessoriesDone.setVisibility(View.VISIBLE);
				
				if(bmp!=null){
					bmp.recycle();
					bmp=null;
					}
				break;
			// Done: flattens the current sticker, writes the JPEG and opens the share screen.
			case R.id.accessoriesDone:
				if (isClicked) {
					return;
				}
				isClicked = true;
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						isClicked = false;
					}
				}, 1000);
				hairstickerSelected = false;
				hairPatternClicked = false;
				// saveSticker must run first so resultBitmap already includes the sticker when
				// saveBitmap compresses it.
				saveSticker();
				shareImage(saveBitmap());
				if(bmp!=null){
					bmp.recycle();
					bmp=null;
					}
				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);

				break;
			// Flattens the sticker into the image and returns to the sticker row with done
			// visible.
			case R.id.saveSticker:
				titleTextView.setText(getText(R.string.Accessories));
				hairPatternClicked = false;
				hairstickerSelected = false;
				saveSticker();
				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);
				accessoriesDone.setVisibility(View.VISIBLE);
				if(bmp!=null){
					bmp.recycle();
					bmp=null;
					}
				break;
			case R.id.HairColorLayout:
				// The colour tab opens only when the sticker view reports a selected sticker;
				// palette positions then index colorPaletteHairColor in the gallery tap.
				hairstickerSelected = stickerView.getStickerSelected();
				if(hairstickerSelected){
				activeHairColor();
				isHairPattern = false;
                mAdapter = new ColorAdapter(context, AppUtils.colorPaletteHairColor,false);			
				stickersGallery.setAdapter(mAdapter);
				}else{
					showToast("select hair pattern first");
				}
				break;
			// Switches the gallery back to hair patterns in sticker mode.
			case R.id.HairPatternLayout:
					activeHairPattern();
				     hairPatternClicked = true;
				    isHairPattern = true; 
					stickers = AppUtils.hairStyle;
					stickersAdapter = new StickersAdapter(context, AppUtils.hairThumb, true);
					stickersGallery.setAdapter(stickersAdapter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			showToast("Could not find face...");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is added, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		
		 DisplayMetrics displaymetrics = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

	        display = getWindowManager().getDefaultDisplay();

		
		ResizeImage resizeImage = new ResizeImage();
		
		
		// The path comes from the starting intent; scaling uses the screen width in pixels read
		// above.
		String imgPath = getIntent().getStringExtra("imagePath");
		 

		
		 try {
			 sourceBitmap = resizeImage.getScaledBitamp(imgPath, displaymetrics.widthPixels);
			 // setSizeMatrix reads resultBitmap, so it must be assigned first; any failure shows a
			 // toast and finishes before any layout is set.
			 resultBitmap=sourceBitmap;
			setSizeMatrix();
			 
		} catch (Exception e) {
			showToast("unsupported image file");
			finish();
			return;
		}
		 
		setContentView(R.layout.activity_accessories);
		
		// A view must exist before init, since gallery taps read its saved matrix.
		stickerView = new StickerView(context,
				sizeMatrix);
		init();
		// Kept for shareImage, which loads the main interstitial with it.
		adRequest = new AdRequest.Builder().build();
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AppUtils.INTERSTITIAL_AD_ID);
		
	    
		AdRequest requestBack = new AdRequest.Builder()
		.build();
		interstitialBack = new InterstitialAd(this);
		interstitialBack.setAdUnitId(AppUtils.INTERSTITIAL_AD_ID);
		// Loaded now so it can be ready when the user leaves.
		interstitialBack.loadAd(requestBack);
		
		
		
		// A fresh StickerView with the same matrix replaces the one created before init.
		stickerView = new StickerView(context, sizeMatrix);
		
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		requestPopup = (LinearLayout)findViewById(R.id.popupButton);
		layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView) findViewById(R.id.popUpImageView); 
		// Local bitmap, separate from the bmp field; the popup icon is made a square of 1.1 times
		// its width, e.g. 100 px gives 110x110.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (bmp.getWidth() * 1.1);
		params.height = (int) (bmp.getWidth() * 1.1);
		popUpImageView.setLayoutParams(params);
		// The overlay stays hidden until the popup button is tapped.
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
		
		// Requests the first popup ad; the button becomes visible only when one loads.
		refreshAdPopUp();
	 
						
	}

	/**
	 * Does nothing when offline. On load it records that an ad is ready, sets the popup icon,
	 * stores the ad and shows the pulsing button. A failed load starts a new request through this
	 * same method, which again stops when offline.
	 */
	private void refreshAdPopUp()
	{
		if(!isConnectedToInternet())	
			return;
		  AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");

	            builder.forUnifiedNativeAd(
	                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
	                    	
	                        @Override
	                        public void onUnifiedNativeAdLoaded(
	                        		UnifiedNativeAd unifiedNativeAd) {
	                        	
	                        	isNativeInstall = true;
	                        	
	                        	Bitmap bm;
	                    		
	                    		try{
	                    			if(unifiedNativeAd.getIcon()!=null){
									if(unifiedNativeAd.getIcon().getDrawable()!=null){
											// The cast expects a BitmapDrawable; any other type
											// throws and falls to the catch, which uses the
											// bundled icon. An icon with no drawable leaves the
											// image empty.
											bm = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
									}else{
										bm = null;
									}}else{
										bm = BitmapFactory.decodeResource(getResources(), 
												R.drawable.ic_action_ads);
									}
	                    		}catch(Exception e){

									bm = BitmapFactory.decodeResource(getResources(), 
											R.drawable.ic_action_ads);
								} 
	                    		
	                    		popUpImageView.setImageBitmap(bm);
	                        	adviewNative = unifiedNativeAd;
	                        	
	                        	requestPopup.setVisibility(View.VISIBLE);
	                        	requestPopup.setEnabled(true);
	                        	requestPopup.startAnimation(animation);
	                          
	                        }
	                    });

	            // Video ads start muted.
	            VideoOptions videoOptions = new VideoOptions.Builder()
	                    .setStartMuted(true)
	                    .build();

	            NativeAdOptions adOptions = new NativeAdOptions.Builder()
	                    .setVideoOptions(videoOptions)
	                    .build();

	            builder.withNativeAdOptions(adOptions);

	            AdLoader adLoader = builder.withAdListener(new AdListener() {

						@Override
						public void onAdFailedToLoad(int errorCode) {
							refreshAdPopUp();
						}

	                
	            }).build();

	            adLoader.loadAd(new AdRequest.Builder()
	            		.build());
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (sourceBitmap == null)
			finish();
	}

	/**
	 * The file name is the current time in milliseconds. The path is returned even when writing
	 * failed; the file is then deleted, and shareImage checks that the file exists.
	 */
	private String saveBitmap() {
		// The timestamp is appended directly to FOLDER_NAME, so any separator must come from it; a
		// time of 1000 gives FOLDER_NAME + "1000.jpg".
		String path = AppUtils.FOLDER_NAME
				+ System.currentTimeMillis() + ".jpg";

		final File imageFile = new File(path);
		// Creates missing parent folders so the stream can open.
		imageFile.getParentFile().mkdirs();
		try {
			final FileOutputStream stream = new FileOutputStream(path);
			// Full JPEG quality; a false return means nothing usable was written, so the file is
			// removed.
			boolean written = resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
			stream.close();
			if (!written)
				imageFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
			imageFile.delete();
		}

		return path;
	}
	
	/**
	 * Deselects stickers, then captures the whole frame with photo and sticker into a bitmap kept
	 * as both resultBitmap and the displayed image. The sticker view is then removed, so the
	 * sticker now exists only in the flattened image, and later saves stack on top of it.
	 */
	private void saveSticker() {
		disableall();
		stickersView.refreshDrawableState();
		stickersView.setDrawingCacheEnabled(true);
		// The cache is destroyed below, so the bitmap made from it is what is kept.
		resultBitmap = Bitmap.createBitmap(stickersView.getDrawingCache());
		srcImageView.setImageBitmap(resultBitmap);
		stickersView.removeView(stickerView);
		stickersView.destroyDrawingCache();
	}

	/**
	 * Translates to the bitmap centre, then scales everything by 0.25, which also shrinks the
	 * translation: for 800x600 the origin maps to (100, 75) at quarter size.
	 */
	private void setSizeMatrix() {
		sizeMatrix.reset();
		sizeMatrix.postTranslate(resultBitmap.getWidth() / 2,
				resultBitmap.getHeight() / 2);
		sizeMatrix.postScale(0.25f, 0.25f);
	}

	/**
	 * Only starts sharing when the file exists. The main interstitial begins loading so it may be
	 * ready on return, and the share screen gets the file URI and two ad ids and is started with
	 * the request code checked in onActivityResult.
	 */
	private void shareImage(String path) {
		final File imageFile = new File(path);
		if (imageFile.exists()) {
			interstitial.loadAd(adRequest);
			Uri uri = Uri.fromFile(imageFile);
			Intent i = new Intent(AccessoriesActivity.this,
                  Photoshare.class);

			i.setData(uri);
			i.putExtra("NativeAdId", AppUtils.NATIVE_AD_ID2);
			i.putExtra("AdmobAdId", "YOUR_SHARE_AD_UNIT_ID");
			startActivityForResult(i, INTERSTITIAL_AD_RESULT);

		} else {
			showToast("Please try again.");
		}
	}

	/**
	 * Cancelling the previous toast makes quick messages replace each other instead of queueing.
	 */
	private void showToast(String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * Last loaded native ad; set in refreshAdPopUp and used when the popup is tapped.
	 */
	private UnifiedNativeAd adviewNative;
	private NativeContentAd adviewNativeContent;
	
	/**
	 * Fills the inflated ad layout from the loaded ad. Video ads use the media view; otherwise the
	 * first image goes in the image view. Headline, body, button and optional icon are set, and
	 * the close button tears the overlay down and requests a new ad.
	 */
	public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            // manage video playback
			final VideoController vc = nativeAd.getVideoController();

			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
			// media and image views both take a third of the screen height
			int height = context.getResources().getDisplayMetrics().heightPixels;
			MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
			ViewGroup.LayoutParams mediaViewLayoutParams = mediaView.getLayoutParams();
			// E.g. a 1920 px tall screen gives 640 px for whichever media view is used.
			height = (int) (height / 3f);
            mediaViewLayoutParams.height = height;
			ImageView bigPictureView = (ImageView)adView.findViewById(
					R.id.popup_content_image);
			ViewGroup.LayoutParams bigpictureparams = bigPictureView.getLayoutParams();
			bigpictureparams.height = height;

            // Render media assets - video or image
            if (vc.hasVideoContent()) {
                mediaView.setLayoutParams(mediaViewLayoutParams);
                adView.setMediaView(mediaView);
                bigPictureView.setVisibility(View.GONE);
            } else {
                bigPictureView.setLayoutParams(bigpictureparams);
                adView.setImageView(bigPictureView);
                mediaView.setVisibility(View.GONE);
                List<NativeAd.Image> images = nativeAd.getImages();
                // Only the first image is shown; an empty list leaves the view blank.
                if (images.size() > 0) {
                    Drawable picture = images.get(0).getDrawable();
                    bigPictureView.setImageDrawable(picture);
                }
            }
	        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
	        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
	        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
	        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
			// Closing clears the overlay, unblocks editing and starts loading the next popup ad.
			adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutContainer.removeAllViews();
	        		IsNativeAdVisible = false;
					stickerView.checkadVisibility(IsNativeAdVisible);
					layoutContainer.setVisibility(View.GONE);
					refreshAdPopUp();
				}
			});

	    ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
	    ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
	    ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
	   
        // The icon isn't guaranteed, so it is checked.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

	    // This method tells the Google Mobile Ads SDK that you have finished populating your
	    // native ad view with this native ad. The SDK will populate the adView's MediaView
	    // with the media content from this native ad.
	    adView.setNativeAd(nativeAd);
	}
	
	/**
	 * Renders a drawable at its intrinsic size into a new ARGB_8888 bitmap; a drawable with no
	 * intrinsic size reports -1, which makes createBitmap throw.
	 */
	public Bitmap convertToBitmap(Drawable drawable) {
		Bitmap mutableBitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return mutableBitmap;

	}
	
	private LinearLayout requestPopup;
	LinearLayout layoutContainer;
	ImageView popUpImageView;
	boolean isNativeInstall;
	private Display display;
	/**
	 * Gate checked by gallery taps and onClick; set on popup tap and cleared on close or back.
	 */
	private boolean IsNativeAdVisible = false;
	
	
	/**
	 * Delegates to the current sticker view, so the view must exist before this is called.
	 */
	public void disableall() {

		stickerView.disableAll();
	}


	/**
	 * True as soon as any reported network is in the CONNECTED state; a missing service, a null
	 * list or an exception all give false.
	 */
	public boolean isConnectedToInternet() {
		try {

			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++)
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}

				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	
}
