/*
 * Runs the app's main screen: a row of channel title buttons, a slide-in side menu, and a
 * pull-to-refresh article list whose header shows one featured picture. Loading is a chain of
 * asynchronous requests. refreshChannelList collects channel ids, from the local database when
 * logged out or from the server when logged in. downLoadChannel turns them into title buttons,
 * downLoadBigImgUrl fetches the featured item, and downLoadArticleList fetches one page that
 * initContentView appends and displays. The steps share curIndex, page, load_list, channelList and
 * the URL fields, which title clicks, refresh gestures, login results and the "refresh" broadcast
 * reset before restarting the chain.
 */
package com.jaldenia.information;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldenia.information.adapter.ArticleListAdapter;
import com.jaldenia.information.db.ChannelDateBase;
import com.jaldenia.information.db.LocalChannelDataBase;
import com.jaldenia.information.entity.ArticleList;
import com.jaldenia.information.entity.Channel;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.util.AnimateFirstDisplayListener;
import com.jaldenia.information.util.Config;
import com.jaldenia.information.util.JsonParser;
import com.jaldenia.information.util.Util;
import com.jaldenia.information.view.LayoutView;
import com.jaldenia.information.view.MyHScrollView;
import com.jaldenia.information.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implementing the two refresh listeners lets initRefresh register this activity, so pull gestures
 * arrive at onHeaderRefresh and onFooterRefresh.
 */
public class MainActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * list holds only the page from the latest response, load_list accumulates every page
	 * currently shown, and bigPicList holds the featured response, of which only the first item is
	 * used.
	 */
	List<ArticleList> list,load_list,bigPicList;
	ChannelDateBase dbHelper;
	BroadcastReceiver receiver;
	private DisplayImageOptions options;
	MyHScrollView headScrollView;
	List<Button> btnTitles;
	LayoutView rightSide_layout;
	ListView articleList;
	ProgressBar bar;
	PullToRefreshView mPullToRefreshView;
	ImageView img_rotate,bigImg;
	TextView txtBigTitle;
	boolean isFirstOpen;
	Button btnLeft;
	LinearLayout title_layout,leftSide_layout;
	Button[] buttons;
	ArticleListAdapter articleAdapter;
	private static AsyncHttpClient HttpUtil = new AsyncHttpClient();
	/**
	 * channelList is indexed like the title buttons, whose tags are those indexes; channelIdList
	 * holds the server's channel entries for a logged-in user, used only for their ids.
	 */
	List<Channel> channelList,channelIdList;
	Button btnExist,btnRecommendTitle;
	SharedPreferences preferences2;
	SharedPreferences.Editor editor2;
	private LocalChannelDataBase unloginDB;
	/**
	 * leftSide_layout_width is measured after the first layout pass and used to park the side menu
	 * just off the left edge.
	 */
	int leftSide_layout_width,currentVersionCode;
	private final static int REQUEST_CODE = 1; 
	/**
	 * The channel download and title clicks set these URLs, and the download methods read them
	 * later; articleListUrl carries no page or size, which are appended per request.
	 */
	String bigImgUrl,articleListUrl,channelUrl;
	/**
	 * Looked up in this order into buttons, so buttons[0] is the login entry whose text shows the
	 * user name or a login prompt.
	 */
	int btnLeftId[]={R.id.btn_login,R.id.btn_my_review,R.id.btn_read_manage,
	                R.id.btn_my_store,R.id.btn_system_set};
	/**
	 * bmpW is overwritten by every title button's pre-draw listener, so it holds the width of
	 * whichever button measured last.
	 */
	private int bmpW,tabWidth;
	/**
	 * Created on the first menu opening; until then it is null, which is why the touch and back
	 * handlers test it before reversing.
	 */
	ValueAnimator bounceAnim=null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * page is 1-based and reset to 1 whenever the list is rebuilt; size is the number of rows
	 * requested per page.
	 */
	int curIndex=0,page=1,size=10;
	/**
	 * Stays true for two seconds after a back press, until handler clears it.
	 */
	boolean isExit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//获取用户执行onCreate的次数
				SharedPreferences preferences = getSharedPreferences("count", MODE_PRIVATE);   
		        // The stored launch count is read before it is incremented, so the intro dialog
		        // appears only while the saved value is still 0.
		        int count = preferences.getInt("count", 0);
		//是否第一次启动
		        preferences2 = getSharedPreferences("isFirstOpen", MODE_PRIVATE);
		        isFirstOpen = preferences2.getBoolean("isFirstOpen", true);
		        editor2 = preferences2.edit();
		        if(count==0)showIndexPage();

		        SharedPreferences.Editor editor = preferences.edit(); 
		        count+=1;
		        editor.putInt("count", count);
		        editor.commit();  
		        if(isFirstOpen){
		        	editor2.putBoolean("isFirstOpen", false);
		        	editor2.commit();
		        	countLoadTimes();
		        }
		        
		// Both databases stay open for the activity's life and are closed in onDestroy.
		dbHelper=new ChannelDateBase(this);
		dbHelper.open();
		unloginDB=new LocalChannelDataBase(this);
		unloginDB.open();
		// Restores a saved login into the static User fields; refreshChannelList later branches on
		// whether CURRENT_USER_ID is 0.
		if(Util.GetBooleanValue(this, "table_user0", "is_login").equals(true)){
			User.CURRENT_USER_ID =  Util.GetLongValue(this, "table_user0", "user_id");
			User.CURRENT_USER_NAME =  Util.GetValue(this, "table_user0", "user_name");
		}
		// The receiver reloads channels whenever a "refresh" broadcast arrives; it is unregistered
		// in onDestroy.
		receiver=new RefreshTitleListReceiver();
		IntentFilter filter = new IntentFilter();  
		  filter.addAction("refresh");   
		  registerReceiver(receiver, filter); 	
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// initView must come before refreshChannelList, which uses title_layout, buttons and
		// btnExist, and load_list must exist because refresh clears it.
		initView();
		load_list = new ArrayList<ArticleList>();
		refreshChannelList();
	}	
	
	/**
	 * Shows the intro layout in a styled dialog that its own button dismisses.
	 */
	public void showIndexPage(){
    	Dialog dialog = new Dialog(this, R.style.selectorDialog);   // 创建自定义样式dialog
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); // 实例化布局  
        View v = inflater.inflate(R.layout.main_index, null); // 得到加载view  	  
        dialog.setContentView(v);                                  
        dialog.show();
        Button btn=(Button)v.findViewById(R.id.main_index_btn);
        btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
    }
	
	public void initView(){
		initRefresh();
       articleList=(ListView) findViewById(R.id.list_articles);
       // The header occupies list position 0, so every article row sits one position after its
       // index in load_list.
       View v= getLayoutInflater().inflate(R.layout.main_list_head, null);
       bigImg=(ImageView) v.findViewById(R.id.img_pager);
       articleList.addHeaderView(v);
		btnLeft=(Button) findViewById(R.id.btnLeft);
		btnExist=(Button) findViewById(R.id.btn_exist);
		title_layout=(LinearLayout)findViewById(R.id.linearLayout1);
		headScrollView = (MyHScrollView) findViewById(R.id.horizontalScrollView1);
		leftSide_layout=(LinearLayout)findViewById(R.id.layout_leftSide);
		
		// The width is only known after layout, so the listener runs once, removes itself, and
		// moves the menu left by its full width to hide it.
		ViewTreeObserver vto = leftSide_layout.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            public void onGlobalLayout() { 
            	leftSide_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
            	leftSide_layout_width = leftSide_layout.getWidth(); 
            	leftSide_layout.setX(0-leftSide_layout_width);
              Log.e("leftSide_layout",leftSide_layout_width+"");
            } 
     }); 
		
		rightSide_layout=(LayoutView)findViewById(R.id.layout_rightSide);
		rightSide_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hide is static and may be false from an earlier screen, before this one has built
				// bounceAnim. Returning false lets the touch reach the content underneath.
				if(!Config.Hide&&bounceAnim!=null){
				bounceAnim.reverse();
			    Config.Hide=true;
				}
				return false;
			}
		});
		
        // The progress bar is 50 by 50 and centered horizontally: on a 720-pixel-wide screen the
        // left margin is 360 minus 25, which is 335.
        int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        bar=new ProgressBar(this);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(50, 50);
        params.setMargins(screenWidth/2-25, 300, 0, 0);
        bar.setLayoutParams(params);
        mPullToRefreshView.addView(bar);
        
		buttons=new Button[btnLeftId.length];
		 for(int i=0;i<buttons.length;i++){
			 buttons[i]=(Button)findViewById(btnLeftId[i]);
		 }
			img_rotate=(ImageView) findViewById(R.id.rotateImg);
			img_rotate.setVisibility(View.GONE);
	}
	
	/**
	 * Dispatches clicks by view id; each side-menu entry also slides the menu back by reversing
	 * bounceAnim and marks it closed in Config.Hide.
	 */
	public void onClick (View v){
		switch(v.getId()){
		case R.id.btnLeft:
			// A separate counter shows the side-menu intro only on the first press of the menu
			// button; the menu opens either way.
			SharedPreferences preferences = getSharedPreferences("count2", MODE_PRIVATE);   
	        int count2 = preferences.getInt("count2", 0);
	        if(count2==0)showLeftIndex();
	        SharedPreferences.Editor editor = preferences.edit(); 
	        count2+=1;
	        editor.putInt("count2", count2);
	        editor.commit();  
			moveLayout();
			break;
		case R.id.btn_search:
			startActivity(new Intent(this,SearchActivity.class));
			break;
		case R.id.btn_main_add:
			startActivity(new Intent(this,ReadManageActivity.class));
			break;
		case R.id.btn_login:
			// Login is started for a result so that onActivityResult can reload the channels for
			// the new user.
			startActivityForResult(new Intent(this,LoginActivity.class), Config.REQUEST_CODE);
			bounceAnim.reverse();
			Config.Hide=true;
			break;
		case R.id.btn_my_review:
			startActivity(new Intent(this,MyReviewActivity.class));
			bounceAnim.reverse();
			Config.Hide=true;
			break;
		case R.id.btn_read_manage:
			startActivityForResult(new Intent(this,ReadManageActivity.class),REQUEST_CODE);
			bounceAnim.reverse();
			Config.Hide=true;
			break;
		case R.id.btn_my_store:
			startActivity(new Intent(this,MyStoreActivity.class));
			bounceAnim.reverse();
			Config.Hide=true;
			break;
		case R.id.btn_system_set:
			startActivity(new Intent(this,SystemSetActivity.class));
			bounceAnim.reverse();
			Config.Hide=true;
			break;
		// Logging out clears the user id and the saved flag, selects the first channel again, and
		// rebuilds the channel row as a logged-out user.
		case R.id.btn_exist:
			User.CURRENT_USER_ID=0;
			Util.SetBooleanValue(this, "table_user0","is_login", false);
			curIndex=0;
			refreshChannelList();
			bounceAnim.reverse();
			Config.Hide=true;
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same dialog pattern as showIndexPage, with the side-menu intro layout.
	 */
	public void showLeftIndex(){
		Dialog dialog = new Dialog(this, R.style.selectorDialog);   // 创建自定义样式dialog
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); // 实例化布局  
	    View v = inflater.inflate(R.layout.left_index, null); // 得到加载view  	  
	    dialog.setContentView(v);                                  
	    dialog.show();
	    Button btn=(Button)v.findViewById(R.id.leftIndexBtn);
	    btn.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				dialog.dismiss();			
			}
		});
	}
	
	/**
	 * The first call builds a 500 ms linear animation from the menu's current x, the negative
	 * width set after layout, to 0. Later calls restart that same animator, and reverse()
	 * elsewhere slides the menu back out.
	 */
	private void moveLayout() {
		 if(bounceAnim == null){
			 bounceAnim =  ObjectAnimator.ofFloat(leftSide_layout, "x", leftSide_layout.getX(),0).setDuration(500);
			 bounceAnim.setInterpolator(new LinearInterpolator());
			}
			bounceAnim.start();
			Config.Hide=false;
	}
	
	/**
	 * Resets paging, shown rows and title buttons, then builds channelUrl by appending each id and
	 * a comma, so ids 3 and 7 give "...Ids=3,7,". Logged-out ids come from unloginDB right away.
	 * Logged-in ids come from the server, and downLoadChannel runs only inside that success
	 * callback.
	 */
	private void refreshChannelList() {
		channelList=new ArrayList<Channel>();
		load_list.clear();
		page=1;
		btnTitles=new ArrayList<Button>();
		title_layout.removeAllViews();
		channelIdList=new ArrayList<Channel>();
		channelUrl="http://apps.healthnews.example/Information/onlychannel?Ids=";
		if(User.CURRENT_USER_ID==0){
		    buttons[0].setText("登录账号");
		    btnExist.setVisibility(View.GONE);
		    // If the cursor is null, the full channel list is fetched as well, and downLoadChannel
		    // still runs with no ids appended.
		    Cursor c=unloginDB.select();
		        if(c!=null){
		        	while(c.moveToNext()){
		        		int channelId=c.getInt(c.getColumnIndex("channel_id"));
		        		channelUrl=channelUrl+channelId+",";
		        		Log.e("channelUrl000",channelUrl);
		        	}
		        	c.close();
		        }else{
		            Log.e("null","null");
		           downLoadDefaultChannel();
		        }
		      
		       downLoadChannel();
		}else{
			Log.e("main",User.CURRENT_USER_NAME+User.CURRENT_USER_ID+"");
			 btnExist.setVisibility(View.VISIBLE);
			 buttons[0].setText(User.CURRENT_USER_NAME);
			 // Asks the server for this user's type-1 list; ParseTitle turns the response into
			 // Channel objects whose ids feed channelUrl.
			 String loadUrl="http://apps.healthnews.example/Information/querylist.aspx?uid="+User.CURRENT_USER_ID+"&type=1";
			 HttpUtil.get(loadUrl,new AsyncHttpResponseHandler(){
		 		  @Override
		 		public void onFailure(int statusCode, Throwable error,
		 				String content) {
		 			super.onFailure(statusCode, error, content);
		 		}
		 		  @Override
		 		public void onSuccess(String content) {
		 			Log.e("downLoadAddChannel", content);
		 			try {
		 				channelIdList = JsonParser.ParseTitle(content);
		 				for(int i=0;i<channelIdList.size();i++){
		 		        int channelId=channelIdList.get(i).getId();
		 		        channelUrl=channelUrl+channelId+",";
		 				}
		 				downLoadChannel();
		 			} catch (JSONException e1) {
		 				e1.printStackTrace();
		 			}
		 		}
		 		  @Override
		 		public void onFinish() {
		 			super.onFinish();
		 		}
		 	});
		}
	}
	
	/**
	 * Clears dbHelper, fetches the complete channel list, and uses only its first entry. That
	 * entry becomes the single title button and is saved into unloginDB, so the next logged-out
	 * refresh finds its id in the cursor.
	 */
	private void downLoadDefaultChannel() {
		btnTitles=new ArrayList<Button>();
		dbHelper.deleteAll();
		String defaultUrl="http://apps.healthnews.example/Information/channellist/";
		HttpUtil.get(defaultUrl,new AsyncHttpResponseHandler(){
	 		  @Override
	 		public void onFailure(int statusCode, Throwable error,
	 				String content) {
	 			super.onFailure(statusCode, error, content);
	 		}
	 		  @Override
	 		public void onSuccess(String content) {
	 			Log.e("downLoadDefaultChannel",  content);
	 			try {
	 				channelList = JsonParser.ParseChannelList(content);
			        title_layout.addView(createButton(0));
		            btnTitles.get(curIndex).setTextColor(getResources().getColor(R.color.selected_titleTextColor));
		            unloginDB.insert(channelList.get(0).getId(),channelList.get(0).getName());
			        // The featured request asks for page 1 with size 1 from the channel's
			        // recommend location; the list URL uses the client-list location and gets its
			        // paging later.
			        bigImgUrl="http://api.cms.healthnews.example/article/recommends?"+"token=YOUR_API_TOKEN&"
					+"locationId="+channelList.get(0).getRecommendId()+"&page=1&size=1";
				    articleListUrl="http://api.cms.healthnews.example/article/recommends?"+"token=YOUR_API_TOKEN&"
                    +"locationId="+channelList.get(0).getClientlistId();
				    downLoadBigImgUrl();
	 			} catch (JSONException e1) {
	 				e1.printStackTrace();
	 			}
	 		}
	 		  @Override
	 		public void onFinish() {
	 			super.onFinish();
	 		}
	 	});
	}

	/**
	 * Replaces the dbHelper contents with the channels for the collected ids. It adds one title
	 * button per channel in index order, highlights curIndex, and points both URLs at that channel
	 * before starting the featured download.
	 */
	protected void downLoadChannel() {
		dbHelper.deleteAll();
		HttpUtil.get(channelUrl,new AsyncHttpResponseHandler(){
	 		  @Override
	 		public void onFailure(int statusCode, Throwable error,
	 				String content) {
	 			super.onFailure(statusCode, error, content);
	 		}
	 		  @Override
	 		public void onSuccess(String content) {
	 			Log.e("Channel",  content);
	 			try {
	 				channelList = JsonParser.ParseChannelList(content);
	 				for(int i=0;i<channelList.size();i++){
			        title_layout.addView(createButton(i));
	 				dbHelper.insert(channelList.get(i).getId(),channelList.get(i).getName());
	 				}
		            // curIndex must be a valid index in the new list; the broadcast receiver
		            // shifts it before refreshing when channels were removed.
		            btnTitles.get(curIndex).setTextColor(getResources().getColor(R.color.selected_titleTextColor));
			        bigImgUrl="http://api.cms.healthnews.example/article/recommends?"+"token=YOUR_API_TOKEN&"
				    +"locationId="+channelList.get(curIndex).getRecommendId()+"&page=1&size=1";
			        articleListUrl="http://api.cms.healthnews.example/article/recommends?"+"token=YOUR_API_TOKEN&"
				    +"locationId="+channelList.get(curIndex).getClientlistId();
				    downLoadBigImgUrl();
	 			} catch (JSONException e1) {
	 				e1.printStackTrace();
	 			}
	 		}
	 		  @Override
	 		public void onFinish() {
	 			super.onFinish();
	 		}
	 	});
	}
	
	/**
	 * Builds the title button for channelList[i], tags it with i and appends it to btnTitles.
	 * Callers must add buttons in index order so that btnTitles.get(tag) is the button with that
	 * tag.
	 */
	private Button createButton(int i){
		final Channel channel=channelList.get(i);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
        final Button title=new Button(this);
        title.setLayoutParams(params);
        title.setText(channel.getName());
        title.setTextSize(18);
        title.setMinWidth(80);
        title.setBackgroundColor(getResources().getColor(R.color.main_title_color));
        title.setTextColor(getResources().getColor(R.color.titleTextColor));
        title.setTag(i);
        title.setSingleLine(true);
        btnTitles.add(title);
        ViewTreeObserver vto = title.getViewTreeObserver(); 
		  // The listener is never removed, so bmpW is refreshed on every draw of any title;
		  // returning true lets drawing continue.
		  vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
	      @Override 
	      public boolean onPreDraw() { 
	    	    bmpW=title.getMeasuredWidth();
	            return true; 
	      } 
	}); 
        
		  title.setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			public void onClick(View v) {
				  Log.e("onClick","Click "+bmpW); 
				  // A fresh load_list means the next page replaces the old rows; the list stays
				  // hidden behind the progress bar until initContentView shows it.
				  page=1;load_list=new ArrayList<ArticleList>();
				  articleList.setVisibility(View.GONE);
				 bar.setVisibility(View.VISIBLE);
				  int tag = (Integer)v.getTag();
				  curIndex=tag;  
				  // Recolors every title, giving only the clicked one the selected color.
				  for(int j=0; j<btnTitles.size(); j++){
					 Log.e("btnTitles", btnTitles.size()+"");
					  if(j==tag){
						 Log.e("tag",tag+"");  
					     btnTitles.get(j).setTextColor(getResources().getColor(R.color.selected_titleTextColor));}
						  else{ btnTitles.get(j).setTextColor(getResources().getColor(R.color.titleTextColor));
					  }
				  }
				  
				// Points both URLs at the clicked channel and restarts the featured and article
				// download chain.
				int articleListId=channelList.get(tag).getClientlistId();
				int bigImgId=channelList.get(tag).getRecommendId();	
		        articleListUrl="http://api.cms.healthnews.example/article/recommends?"+"token=YOUR_API_TOKEN&"
				+"locationId="+articleListId;    
		        bigImgUrl="http://api.cms.healthnews.example/article/recommends?"+"token=YOUR_API_TOKEN&"
		        +"locationId="+bigImgId+"&page=1&size=1";
		        downLoadBigImgUrl();
			}
		});
       return title;
	}
	
	/**
	 * Stores the featured response and then requests the article page. The picture is drawn later
	 * by initBigPic from initContentView, so it updates only when a non-empty page arrives.
	 */
	private void downLoadBigImgUrl() {
		HttpUtil.get(bigImgUrl,new AsyncHttpResponseHandler(){
	 		  @Override
	 		public void onFailure(int statusCode, Throwable error,
	 				String content) {
	 			super.onFailure(statusCode, error, content);
	 		}
	 		  @Override
	 		public void onSuccess(String content) {
	 			Log.e("downLoadChannel",  content);
	 			try {
	 				bigPicList = JsonParser.ParseArticleList(content);
	 				Log.d("bigPicList", content);
	 				downLoadArticleList();
	 			} catch (JSONException e1) {
	 				e1.printStackTrace();
	 			}
	 		}
	 		  @Override
	 		public void onFinish() {
	 			super.onFinish();
	 		}
	 	});
	}
	
	private void downLoadArticleList() {
		// For example, page 2 with size 10 appends "&page=2&size=10".
		String update_articleListUrl=articleListUrl+"&page="+page+"&size="+size;
		Log.d("刷新articleListUrl", update_articleListUrl);
		HttpUtil.get(update_articleListUrl,new AsyncHttpResponseHandler(){
	 		  @Override
	 		public void onFailure(int statusCode, Throwable error,
	 				String content) {
	 			super.onFailure(statusCode, error, content);
	 		}
	 		  @Override
	 		public void onSuccess(String content) {
	 			Log.e("downLoadChannel",  content);
	 			try {
	 				
	 				list = JsonParser.ParseArticleList(content);
	 				Log.d("articleList", content);
	 				// An empty page is treated as the end of the content: a toast appears and the
	 				// rows on screen stay as they were.
	 				if(list.size() == 0){
	 					Toast.makeText(MainActivity.this, "已加载全部内容", Toast.LENGTH_LONG).show();
	 				}else{
	 				initContentView();
	 				}
	 			} catch (JSONException e1) {
	 				e1.printStackTrace();
	 			}
	 		}
	 		  @Override
	 		public void onFinish() {
	 			super.onFinish();
	 		}
	 	});
	}
	
	/**
	 * Does nothing when no featured item came back; otherwise it shows the first item's picture
	 * and title and opens ContentActivity with its articleId on click.
	 */
	protected void initBigPic() {
		txtBigTitle=(TextView) findViewById(R.id.txt_img_title);
		if(bigPicList.size()==0)return;
		String picUrl=bigPicList.get(0).getPicUrl();
		Log.e("picUrl", picUrl);
		final String title=bigPicList.get(0).getTitle();
	    final int big_articleId=bigPicList.get(0).getArticleId();
		txtBigTitle.setText(title);
	    options = new DisplayImageOptions.Builder()
		.build();
		imageLoader.displayImage(picUrl, bigImg, options, animateFirstListener);
		bigImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent=new Intent();
		        intent.putExtra("articleId",big_articleId);
		        intent.setClass(MainActivity.this, ContentActivity.class);
		        startActivity(intent);
			}
		});
	}
	
	/**
	 * Runs only after a non-empty page: it swaps the progress bar for the list, refreshes the
	 * header picture, then rebuilds the adapter over all accumulated rows.
	 */
	private void initContentView() {
	     bar.setVisibility(View.GONE);
		articleList.setVisibility(View.VISIBLE);
		initBigPic();
		// The new page is appended, the adapter rebuilt, and the list scrolled to where the new
		// rows begin, past the header. With 10 old and 10 new rows it selects position 11; the
		// first page keeps the header in view.
		load_list.addAll(list);
		articleAdapter=new ArticleListAdapter(this,load_list,imageLoader);
	    articleList.setAdapter(articleAdapter);
	    articleList.setSelection(load_list.size()==list.size()?0:load_list.size()-list.size()+1);
	    articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("AdapterView", arg0.getAdapter().getItemId(arg2)+"");
				// position 0 is the header view
				if(arg2 < 1 || arg2 > load_list.size()){
					return;
				}
				Intent intent=new Intent();
				// Subtracting 1 turns the list position into the load_list index, because of the
				// header.
				intent.putExtra("articleId", load_list.get(arg2-1).getArticleId());
				Log.e("arg2", arg2+load_list.get(arg2-1).getTitle());
				intent.setClass(MainActivity.this, ContentActivity.class);  
				startActivity(intent);  
			}			
	    });

	}
	
	/**
	 * Must run before initView adds the progress bar to mPullToRefreshView, which is looked up
	 * here.
	 */
	private void initRefresh(){
	   mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
	   mPullToRefreshView.setOnHeaderRefreshListener(this);
	   mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
        downLoadArticleList();
	    mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				
			}
		}, 500);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
		
		@Override
		public void run() {
			mPullToRefreshView.onHeaderRefreshComplete();
			page=1;load_list.clear();
			downLoadArticleList();
		}
	     }, 500);
	}
	
	/**
	 * Stores the given list in the field and returns if no adapter exists yet. Otherwise it sums
	 * every row's measured height plus one divider between each pair: three 100-pixel rows with
	 * 1-pixel dividers give 302.
	 */
	public  void setListViewHeightBasedOnChildren(ListView  articleList) {    
		   this.articleList = articleList;
           if(articleAdapter == null) {    
                return;    
           }    
        int totalHeight = 0;    
        for(int i = 0;i < articleAdapter.getCount();i++) {    
           View listItem = articleAdapter.getView(i, null, articleList);    
           listItem.measure(0, 0);
           totalHeight += listItem.getMeasuredHeight();    
         }    
        ViewGroup.LayoutParams params = articleList.getLayoutParams();    
        params.height = totalHeight + (articleList.getDividerHeight() * (articleAdapter.getCount() - 1));    
           articleList.setLayoutParams(params); 
   
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
	// Only a login that returns Config.RESULT_CODE rebuilds the channels, starting from the first
	// one.
	if(requestCode == Config.REQUEST_CODE && resultCode == Config.RESULT_CODE) 
	{ 
		
	Log.d("onActivityResult", "onActivityResult");
	curIndex=0;
    refreshChannelList();
    } 
	super.onActivityResult(requestCode, resultCode, data); 
	} 
	
	/**
	 * Works out how many tabs fit: screen width divided by bmpW. With 1080 pixels and bmpW 200,
	 * five fit, so eight buttons give a tab width of 216, while three buttons would give 360. The
	 * indicator is shrunk to the tab if wider, then moved instantly by half the spare width, here
	 * 8, with fillAfter keeping that position.
	 */
	public void initImgRotate(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int count=screenW/bmpW;
		Log.e("count", count+"");
		 if(btnTitles.size()>count){
			 tabWidth=screenW/count;
		     Log.e("tabWidth", tabWidth+"");
		 }else{
			 tabWidth=screenW/btnTitles.size();
			 Log.e("littletabWidth", tabWidth+"");
		 }
		 if(bmpW>tabWidth){
			 img_rotate.getLayoutParams().width=tabWidth;
			 bmpW=tabWidth;
		 }
		offset = (tabWidth - bmpW) / 2;
		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		Log.e("offset", offset+"");
		animation.setFillAfter(true);
		animation.setDuration(0);
		img_rotate.startAnimation(animation);
	}
	
	private int offset=0;
	/**
	 * The back key goes to exit() instead of the default handling; other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The first press shows a toast, closes the side menu if open, and schedules handler to clear
	 * isExit after 2000 ms. A second press within that time opens the home screen and ends the
	 * process.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			  if(!Config.Hide&&bounceAnim!=null){
					bounceAnim.reverse();
					Config.Hide=true;
					}
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent startMain=new Intent(Intent.ACTION_MAIN); 
			startMain.addCategory(Intent.CATEGORY_HOME); 
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(startMain); 
			System.exit(0); 
		}
	}
	
	/**
	 * If the package lookup fails, currentVersionCode stays 0 and the report is still sent.
	 */
	private void countLoadTimes(){
    	 PackageManager manager=getPackageManager();
    	 String packageName = getPackageName();
    	 PackageInfo info;
		try {
			info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			currentVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		postCount();
    }
	
	
	/**
	 * Reports the install with the version code; a failed request restores isFirstOpen so the
	 * report is tried again on a later launch.
	 */
	private void postCount(){
		String postCountUrl=Config.COUNT_SERVER+"/Clientinterface/installedNum?"
		               +"appcode=NewsApp&type=0&build="+currentVersionCode;
		HttpUtil.get(postCountUrl,new AsyncHttpResponseHandler(){
	 		  @Override
	 		public void onFailure(int statusCode, Throwable error,
	 				String content) {
	 			super.onFailure(statusCode, error, content);
	 			editor2.putBoolean("isFirstOpen", true);
	 			editor2.commit();
	 		}
	 		  @Override
	 		public void onSuccess(String content) {
	 			Log.e("currentVersionCode",currentVersionCode+"");	
	 		}
	 		  @Override
	 		public void onFinish() {
	 			super.onFinish();
	 		}
	 	});
		
	}
	
	/**
	 * Receives the delayed message from exit() and ends the two-second double-press window.
	 */
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
        }
	};

	/**
	 * Releases the receiver and both databases opened in onCreate.
	 */
	@Override 	
	protected void onDestroy() { 
		super.onDestroy();
	    unregisterReceiver(receiver);
	    dbHelper.close();
	    unloginDB.close();
	}
	
	/**
	 * Keeps the selection on the same channel after deletions listed in Config.delList. If the
	 * selected channel was deleted, selection returns to 0; otherwise curIndex drops by one for
	 * each deleted channel before it, so index 4 with channels 1 and 2 deleted becomes 2. The
	 * rebuild then follows.
	 */
	public class RefreshTitleListReceiver extends BroadcastReceiver {  
		@Override  
		public void onReceive(Context context, Intent intent) { 
			Log.d("onReceive", "onReceive");
	          if(channelList.size()!=0){
	        	  if(Config.delList.contains(channelList.get(curIndex).getName())){
		        	  curIndex=0;
		          }else{	          
		              int cur=curIndex;
		              for(int i=0;i<cur;i++){
		            	  Log.d("i", i+"");
		            	  if(Config.delList.contains(channelList.get(i).getName())){
		            	  curIndex--;
		            	  Log.d("curIndex", curIndex+channelList.get(i).getName());
			              }
		              }
	          }
	          }
	          refreshChannelList();
		} 
	}
	
}
