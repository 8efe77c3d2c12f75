/*
 * Shows a paged list of messages under tabs for status 0, 3 and 2, with pull-to-refresh at both
 * ends. A tab click or a pull resets or keeps pageNo, then bindData or bindData1 builds a
 * ReqMessBean, and executeGetMessage sends it through NotificationService once pre-processing
 * reports done. The reply does not come back as a return value but as a broadcast.
 * MessageCenterBroadcastReceiver parses that broadcast and either appends it to listModel or puts
 * it in listModel's place, then advances pageNo. clickTag, pageNo, pending and listModel are
 * fields shared by the click, pull and broadcast paths, so each path depends on what the others
 * last set.
 */
package com.minelin.qhb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.ReqMessBean;
import cn.com.dorbebex.qianhong.bean.RespMessBean;
import cn.com.dorbebex.qianhong.bean.RespMessPageBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends SherlockFragment {
	public static final String tag = MessageCenterFragment.class.getSimpleName();
	private SampleAdapter1 adapter;
	private List<RespMessBean> list;
	/**
	 * listModel is the list the adapter shows. After the first non-empty reply it is the reply's
	 * own list, so clearing it empties the shown list too.
	 */
	private List<RespMessBean> listModel;
	private RadioButton rb_sys,rb_order, rb_product;
	private RelativeLayout loading_view;
	private View rootView;
	/**
	 * page_size is the page size put into every request, by bindData and bindData1 alike.
	 */
	private int page_size = 20;
	private PullToRefreshListView mPullToRefreshListView = null;
	private int clickTag = 0;	//0：系统，3：订单，2：商品
	private int pageSize = 20;
	/**
	 * pageNo is the next page to ask for. It is 1 after a reset and rises by one per non-empty
	 * reply, so a pull from the end asks for the page after the last one shown. Example: after two
	 * pages of 20 it is 3.
	 */
	private int pageNo = 1; 
	/**
	 * Requests sent and not yet answered. Replies come in the order asked, so while more than one
	 * is out, a reply answers an earlier request, for a tab or page no longer wanted.
	 */
	private int pending = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_notification, null);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("消息中心");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because it finds loading_view, which executeGetMessage uses. The
		// receiver is registered before the first request so its reply broadcast is not missed.
		// The list view must exist before bindData1, because a failed login or pre-process ends
		// its refresh.
		init();
		startReceiver();
		initPullRefreshListView();
		bindData1(0);
	}

	/**
	 * Sends a request with the shop id. If the login result is still null after
	 * Tools.initLoginResult, nothing is sent, clickTag keeps its old value and a pull ends.
	 */
	private void bindData(int status) {
		// Refreshing here makes a list just cleared by a tab click or a pull show as empty while
		// the request is out.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			// clickTag is set only when a request actually goes out, so the receiver files the
			// reply under the tab asked for last.
			clickTag = status;
			System.out.println("-----------------------------------------------clickTag = " + clickTag);
			ReqMessBean mb = new ReqMessBean();
			mb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
			mb.setPageNum(pageNo);
			mb.setPageSize(page_size);
			mb.setStatus(status + "");
			executeGetMessage(mb);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Same as bindData but without a shop id. The system tab uses it for its first load, its click
	 * and its pulls.
	 */
	private void bindData1(int status) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			clickTag = status;
			System.out.println("-----------------------------------------------clickTag = " + clickTag);
			// 不带店铺ID的请求
			ReqMessBean mb = new ReqMessBean();
			mb.setPageNum(pageNo);
			mb.setPageSize(page_size);
			mb.setStatus(status + "");
			executeGetMessage(mb);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	private void init() {
		list = new ArrayList<RespMessBean>();
		rb_sys = (RadioButton) getView().findViewById(R.id.rb_sys);
		rb_order = (RadioButton) getView().findViewById(R.id.rb_order);
		rb_product = (RadioButton) getView().findViewById(R.id.rb_product);
		rb_sys.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing listModel sends the reply down the receiver's replacing branch, which
				// builds a fresh adapter over the new list. pageNo 1 starts the tab from its first
				// page.
				if (listModel != null) {
					listModel.clear();
				}
				pageNo = 1;
				bindData1(0);
			}
		});
		
		rb_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listModel != null) {
					listModel.clear();
				}
				pageNo = 1;
				bindData(3);
			}
		});
		
		rb_product.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listModel != null) {
					listModel.clear();
				}
				pageNo = 1;
				bindData(2);
			}
		});
		
		loading_view = (RelativeLayout) getView().findViewById(R.id.loading_view);
		// setChecked does not fire the click listener, so this marks the system tab without
		// sending a request. The first load comes from onActivityCreated.
		rb_sys.setChecked(true);
	}

	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_listview);
		// Mode.BOTH allows pulling from either end. onRefresh below tells the two apart by
		// getCurrentMode.
		mPullToRefreshListView.setMode(Mode.BOTH);
		// 上拉和下拉都可以刷新
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(tag, ":::: onRefresh");
				// The branch follows clickTag, the tab of the last request sent: bindData1 for 0,
				// bindData for 3 and 2. A pull from the start clears the list and restarts at page
				// 1. A pull from the end keeps pageNo, which already names the next page, so the
				// reply is appended.
				if (clickTag == 0) {
					if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
						pageNo = 1;
						if (listModel != null) {
							listModel.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						bindData1(0);
					} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
						bindData1(0);
					}
				} else if (clickTag == 3) {
					if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
						pageNo = 1;
						if (listModel != null) {
							listModel.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						bindData(3);
					} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
						bindData(3);
					}
				} else if (clickTag == 2) {
					if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
						pageNo = 1;
						if (listModel != null) {
							listModel.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						bindData(2);
					} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
						bindData(2);
					} 
				}
			}
		});
		// Set a listener to be invoked when the list reaches the end
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Reaching the end only logs. More pages load only through a pull from the end.
				Log.v(tag, "End of List!");
			}
		});
	}

		private void bindAdapterData(List<RespMessBean> listModel) {
			try {
				// ArrayAdapter keeps the given list as its data, so later addAll calls on
				// listModel show after notifyDataSetChanged without a new adapter.
				adapter = new SampleAdapter1(getActivity(), R.layout.message_notification_item, listModel);
				mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops reply broadcasts from reaching this fragment's views after it is
		// destroyed.
		stopReceiver();
	}
	
	private MessageCenterBroadcastReceiver receiver = null;
	/**
	 * 开始接收广播，注册之
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check keeps the receiver registered only once per fragment instance, even if
		// this runs again.
		if(receiver == null) {
			Log.v(tag, "receiver null");
			// The action matches the one onReceive checks before handling a reply.
			IntentFilter filter = new IntentFilter("com.qianhong.getmessage.back.action");
			receiver = new MessageCenterBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, filter);
		}
	}//end method startReceiver()
	
	/**
	 * 停止接收广播，反注册之
	 */
	private void stopReceiver(){
		if(receiver != null)
			getSherlockActivity().unregisterReceiver(receiver);
	}//end method stopReceiver()

	/**
	 * BroadcastReceiver，用于接收获取消息结果的广播
	 */
	public class MessageCenterBroadcastReceiver extends BroadcastReceiver{

		/**
		 * Handles the reply of the latest request, whichever tab is current; earlier ones are
		 * skipped. Only ResultCode "1" changes the list.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if(intent.getAction().equals("com.qianhong.getmessage.back.action")) {
				// A reply to an earlier request while a later one is out is skipped; the later
				// reply ends the pull and the loading view.
				if (pending > 0 && --pending > 0) {
					return;
				}
				mPullToRefreshListView.onRefreshComplete();
				loading_view.setVisibility(View.GONE);
				// Any other code still ends the pull and hides the loading view above, but leaves
				// the list and pageNo as they were.
				if (code.equals("1")) {
					RespMessPageBean rmpBean = gson.fromJson(intent.getStringExtra("getMessageBean"),RespMessPageBean.class);
					List<RespMessBean> model = rmpBean.getList_respmessbean();
					if (model != null && model.size() != 0) {
						// The three tab branches act alike. If listModel has items, the page is
						// appended to it; otherwise the reply's list becomes listModel under a new
						// adapter. Either way pageNo rises by one. Example: a first reply of 20 on
						// page 1 replaces the list and pageNo becomes 2; a pull from the end then
						// appends page 2 and pageNo becomes 3.
						if (clickTag == 0) {
							if (listModel != null && listModel.size() > 0) {
								if (model != null && model.size() > 0) {
									listModel.addAll(model);
									adapter.notifyDataSetChanged();
									pageNo++;
								}
							}else {
								if (model != null && model.size() > 0) {
									listModel = model;
									bindAdapterData(listModel);
									pageNo++;
								}
							}
						} else if (clickTag == 3) {
							if (listModel != null && listModel.size() > 0) {
								if (model != null && model.size() > 0) {
									listModel.addAll(model);
									adapter.notifyDataSetChanged();
									pageNo++;
								}
							}else {
								if (model != null && model.size() > 0) {
									listModel = model;
									bindAdapterData(listModel);
									pageNo++;
								}
							}
						} else if (clickTag == 2) {
							if (listModel != null && listModel.size() > 0) {
								if (model != null && model.size() > 0) {
									listModel.addAll(model);
									adapter.notifyDataSetChanged();
									pageNo++;
								}
							}else {
								if (model != null && model.size() > 0) {
									listModel = model;
									bindAdapterData(listModel);
									pageNo++;
								}
							}
						}  
					} else {
						// pageNo above 1 means a page was already shown, so an empty reply means
						// there are no more pages ("loaded to the bottom"). At 1, the tab has no
						// notifications at all.
						if (pageNo > 1) {
							Toast.makeText(getActivity().getApplicationContext(), "已加载到底部", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity().getApplicationContext(), "暂无通知", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}//end class MessageCenterBroadcastReceiver
	
	/**
	 * Shows the loading view, then sends the request only once preProccess reports done. On
	 * preProccessFailed no request goes out, so the loading view is hidden and a pull ends.
	 */
	private void executeGetMessage(final ReqMessBean bean) {
		// Shown before pre-processing. The receiver or preProccessFailed hides it again.
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// Counting before sending means the count already includes this request when its
				// reply broadcast comes in.
				pending++;
				NotificationService.getmXMPPManager().getMessage(bean);
			}
			@Override
			public void preProccessFailed(int errorCode) {
				loading_view.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	
	//-------------------------------------------------------------ListView显示的adapter
			public class SampleAdapter1 extends ArrayAdapter<RespMessBean>{  
				  
				private LayoutInflater layoutInflater;  
				  
				private int mResourceId;  
			  
			  public SampleAdapter1(Context context, int textViewResourceId,  
			          List<RespMessBean> Objects) {  
			      super(context, textViewResourceId, Objects);  
			      layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			      mResourceId = textViewResourceId;  
			  }  
			  @Override  
			  public View getView(int position, View convertView, ViewGroup parent) {  
			      // Reuses a recycled row when the list passes one, and inflates the item layout
			      // only otherwise.
			      if (convertView == null) {  
			          convertView = layoutInflater.inflate(mResourceId, null);  
			      }
			      	TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
					TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
					TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
					tv_title.setText(getItem(position).getTitle());
					tv_content.setText(getItem(position).getContent());
					// Appending an empty string turns the time into text whatever its type, so
					// setText shows it as characters.
					tv_time.setText(getItem(position).getTime() + "");
			      return convertView;  
			}  
		}
		//-----------------------------------------------------------ListView显示的adapter
}//end class MessageCenterFragment
