/*
 * Turns server replies that arrive as NotificationIQ packets into broadcasts that stay inside the
 * app. processPacket first checks that the child XML mentions the androidpn notification
 * namespace, then URL-decodes the message body as GBK. When iqcode is "3", it forwards the decoded
 * body as a push-message broadcast. Separately, the packet id picks one reply action and extra
 * key. Any intent that gets created then receives ResultCode and token, is limited to the
 * notification service's package and is sent. The XMPPManager given at construction supplies that
 * service, which serves as the Context for every broadcast.
 */
package com.minelin.qhb.xmpp;

import android.content.Intent;
import android.util.Log;

import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Handles incoming notification packets and rebroadcasts them as intents.
 */
public class NotificationPacketListener implements PacketListener {
	private final static String TAG = "NotificationPacketListener";
	/**
	 * Used only to reach the notification service, for its package name and for sendBroadcast.
	 */
	private final XMPPManager mXMPPManager;

	public NotificationPacketListener(XMPPManager xmppManager) {
		mXMPPManager = xmppManager;
	}

	/**
	 * Smack calls this for each packet the listener receives. Packets that are not NotificationIQ,
	 * and notifications whose child XML lacks the namespace text, are ignored without any
	 * broadcast.
	 */
	@Override
	public void processPacket(Packet packet) {
		// Logs the full packet XML at debug level, including any token it carries.
		Log.d(TAG, "receive packet.toXML() = "+packet.toXML());
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			// Despite the variable name, this holds the whole child element XML, so the test below
			// is a substring search rather than an exact namespace comparison.
			String nameSpace = notification.getChildElementXML();
			if(nameSpace.contains("androidpn:iq:notification")) {
			
				String from=notification.getFrom();
				String to=notification.getTo();
				// The packet id names the request that this reply answers and drives all the
				// routing below.
				String id=notification.getId();
				String jdid=notification.getJdid();
				String iqcode=notification.getIqcode();
				String token=notification.getToken();
				String apiKey = notification.getApiKey();
				String title = notification.getTitle();
				String message = notification.getMessage();
				String uri = notification.getUri();
				String ResultMsg = notification.getResultMsg();
				// Only the decode and the push branch sit inside this try. If GBK is unsupported,
				// the push broadcast is skipped, but the id routing below still runs with the
				// undecoded message.
				try {
					// Percent escapes are read as GBK bytes and '+' becomes a space; for example
					// "a+b%2C" becomes "a b,".
					message = URLDecoder.decode(message, "gbk");
					Log.d(TAG,"receive msg ="+message);
								
					//推送消息
					if("3".equals(iqcode)){
						// iqcode "3" marks a server push. Its body goes out on its own action
						// without ResultCode or token, and the packet still goes on to the id
						// routing below.
						Intent intent;
						// A null or empty body produces no push broadcast.
						if(!Tools.isEmptyOrNull(message)){
							// Any runtime failure while building or sending this broadcast is
							// logged and swallowed, so the id routing still runs.
							try {
								intent = new Intent("com.minelin.qhb.xmpp.PushMessage.back.action");	
								intent.putExtra("PUSH_MESSAGE_REPONSE_MODEL",message);
								// Setting the package delivers the broadcast only to receivers in
								// the package that owns the service.
								intent.setPackage(mXMPPManager.getmNotificationService().getPackageName());
								
								mXMPPManager.getmNotificationService().sendBroadcast(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Stays null unless the id matches one of the request names below. Each check is a
				// separate if, but the names are all distinct, so at most one assigns. A match
				// creates the intent whatever iqcode is, and only a code of "1" attaches the
				// decoded body, so a receiver tells failure from success by ResultCode.
				Intent intent = null;
				
				//登录
				if(id.equals("Loginin")){
					// The same pattern repeats for every request. The action names the reply, and
					// the extra key is where the listening screen reads the message body.
					intent = new Intent("com.qianhong.login.back.action");	
						// Both id and iqcode are dereferenced directly, so a packet missing either
						// value throws NullPointerException out of processPacket.
						if(iqcode.equals("1")){
							//登录成功
							intent.putExtra("LoginBean",message);	
								
						}
				}
				//获取商品SKU
				if(id.equals("GetCommodityList")){
					intent = new Intent("com.qianhong.getcommoditylist.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("GetCommodityListBean",message);	
								
						}
				}
				//获取认证选项
				if(id.equals("IndexCommodity")){
					intent = new Intent("com.qianhong.indexcommodity.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("indexCommodityBean",message);	
								
						}
				}
				//获取主页信息
				if(id.equals("SearchCompany")){
					intent = new Intent("com.qianhong.searchcompany.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("SearchCompanyBean",message);	
								
						}
				}
				//保存商品信息
				if(id.equals("SaveProduct")){
					intent = new Intent("com.qianhong.saveproduct.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("SaveProductBean",message);	
								
						}
				}
				//条形码
				if(id.equals("GetBarCode")){
					intent = new Intent("com.qianhong.getbarcode.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("GetBarCodeBean",message);	
								
						}
				}
				//快捷上架商品
				if(id.equals("InventoryCommodity")){
					intent = new Intent("com.qianhong.inventorycommodity.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("inventoryCommodityBean",message);	
								
						}
				}
				//修改紧急电话
				if(id.equals("UpdateApplyshop")){
					intent = new Intent("com.qianhong.updateapplyshop.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("UpdateApplyshopBean",message);	
								
						}
				}
				//申请入驻
				if(id.equals("AddStorage")){
					intent = new Intent("com.qianhong.addstorage.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("AddStorageBean",message);	
								
						}
				}
				//获取宝贝详情
				if(id.equals("GetBusinesses")){
					intent = new Intent("com.qianhong.getbusinesses.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("getBusinessesBean",message);	
								
						}
				}
				//查看联系人
				if(id.equals("GetOrderform")){
					intent = new Intent("com.qianhong.getorderform.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("getOrderformBean",message);	
								
						}
				}
				//获取订单列表
				if(id.equals("GetListOrder")){
					intent = new Intent("com.qianhong.getlistorder.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("getListOrderBean",message);	
								
						}
				}
				//订单验证
				if(id.equals("UpdateOrderStatus")){
					intent = new Intent("com.qianhong.updateorderstatus.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("updateOrderStatusBean",message);	
								
						}
				}
				//查看评价
				if(id.equals("GetReview")){
					intent = new Intent("com.qianhong.getreview.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("getReviewBean",message);	
								
						}
				}
				//查看消息
				if(id.equals("GetMessage")){
					intent = new Intent("com.qianhong.getmessage.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("getMessageBean",message);	
								
						}
				}
				
				//上架商品
				if(id.equals("AddCommodity")){
					intent = new Intent("com.qianhong.addcommodity.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("addCommodityBean",message);	
								
						}
				}
				//注册
				if(id.equals("Registered")){
					intent = new Intent("com.qianhong.registered.back.action");	
						if(iqcode.equals("1")){
							//注册成功
							intent.putExtra("registeredBean",message);	
								
						}
				}
				//获取法人信息
				if(id.equals("Legalperson")){
					intent = new Intent("com.qianhong.legalperson.back.action");	
						if(iqcode.equals("1")){
							//成功
							intent.putExtra("legalpersonBean",message);	
								
						}
				}
				//修改密码
				if(id.equals("ChangePassword")){
					intent = new Intent("com.qianhong.changepassword.back.action");	
						if(iqcode.equals("1")){
							//修改密码成功
							intent.putExtra("changePasswordBean",message);	
								
						}
				}
				//修改店铺状态
				if(id.equals("UpdateShopStatus")){
					intent = new Intent("com.qianhong.updateshopstatus.back.action");	
						if(iqcode.equals("1")){
							//修改店铺状态成功
							intent.putExtra("UpdateShopStatusBean",message);	
								
						}
				}
				//删除上架商品
				if(id.equals("DeleteStock")){
					intent = new Intent("com.qianhong.deletestock.back.action");	
						if(iqcode.equals("1")){
							//删除上架商品
							intent.putExtra("deleteStockBean",message);	
								
						}
				}
				//修改法人信息
				if(id.equals("Updatelegalperson")){
					intent = new Intent("com.qianhong.updatelegalperson.back.action");	
						if(iqcode.equals("1")){
							//修改法人信息
							intent.putExtra("updatelegalpersonBean",message);	
								
						}
				}
				//查找法人信息
				if(id.equals("Searchlegalperson")){
					intent = new Intent("com.qianhong.searchlegalperson.back.action");	
						if(iqcode.equals("1")){
							//获取法人信息
							intent.putExtra("searchlegalpersonBean",message);	
								
						}
				}
				//更新商品SKU
				if(id.equals("UpdateCommodity")){
					intent = new Intent("com.qianhong.updatecommodity.back.action");	
						if(iqcode.equals("1")){
							//更新商品SKU
							intent.putExtra("updateCommodityBean",message);	
								
						}
				}
				//绑定手机
				if(id.equals("AddVerifycode")){
					intent = new Intent("com.qianhong.addverifycode.back.action");	
						if(iqcode.equals("1")){
							//绑定手机
							intent.putExtra("addVerifycodeBean",message);	
								
						}
				}
				//注册重发验证码
				if(id.equals("ResYzm")){
					intent = new Intent("com.qianhong.resyzm.back.action");	
						if(iqcode.equals("1")){
							//注册重发验证码
							intent.putExtra("resyzmBean",message);	
								
						}
				}
				//商品查询
				if(id.equals("SearchCommodityNo")){
					intent = new Intent("com.qianhong.searchcommodityno.back.action");	
						if(iqcode.equals("1")){
							//商品查询
							intent.putExtra("searchCommodityNoBean",message);	
								
						}
				}
				//查找商家类别
				if(id.equals("SearchCompanyClass")){
					intent = new Intent("com.qianhong.searchcompanyclass.back.action");	
						if(iqcode.equals("1")){
							//查找商家类别
							intent.putExtra("searchCompanyClassBean",message);	
								
						}
				}
				//查找商家信息
				if(id.equals("SearchCompanyName")){
					intent = new Intent("com.qianhong.searchcompanyname.back.action");	
						if(iqcode.equals("1")){
							//查找商家信息
							intent.putExtra("searchCompanyNameBean",message);	
								
						}
				}
				//查找商家列表
				if(id.equals("SearchListCompany")){
					intent = new Intent("com.qianhong.searchlistcompany.back.action");	
						if(iqcode.equals("1")){
							//查找商家列表
							intent.putExtra("searchListCompanyBean",message);	
								
						}
				}
				//修改个人資料
				if(id.equals("UpdateCommodityX")){
					intent = new Intent("com.qianhong.updatecommodityx.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("updateCommodityXBean",message);	
								
						}
				}
				//意见反馈
				if(id.equals("AddFeedback")){
					intent = new Intent("com.qianhong.addfeedback.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("addFeedbackBean",message);	
								
						}
				}
				//查找缺货列表
				if(id.equals("Nostock")){
					intent = new Intent("com.qianhong.nostock.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("nostockBean",message);	
								
						}
				}
				//添加缺货
				if(id.equals("Addnostock")){
					intent = new Intent("com.qianhong.addnostock.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("addnostockBean",message);	
								
						}
				}
				//查找我的审核订单列表
				if(id.equals("GetListexamine")){
					intent = new Intent("com.qianhong.getlistexamine.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("getListexamineBean",message);	
								
						}
				}
				//商品搜索
				if(id.equals("SearchCommodity")){
					intent = new Intent("com.qianhong.searchcommodity.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("searchCommodityBean",message);	
								
						}
				}
				//获取分类
				if(id.equals("GetCategory")){
					intent = new Intent("com.qianhong.getcategory.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("getCategoryBean",message);	
								
						}
				}
				// This request has its own action but reuses the getCategoryBean extra key of
				// GetCategory, so receivers tell the two apart only by action.
				if(id.equals("GetProductCategory")){
					intent = new Intent("com.qianhong.getproductcategory.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("getCategoryBean",message);	
								
						}
				}
				//获取入驻状态
				if(id.equals("RecommendedState")){
					intent = new Intent("com.qianhong.recommendedstate.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("recommendedStateBean",message);	
								
						}
				}
				//入驻申请
				if(id.equals("Applyshop")){
					intent = new Intent("com.qianhong.applyshop.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("applyshopBean",message);	
								
						}
				}
				//查看订单列表
				if(id.equals("SearchOrderList")){
					intent = new Intent("com.qianhong.searchorderlist.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("searchOrderListBean",message);	
								
						}
				}
				//找回密碼
				if(id.equals("GetPassword")){
					intent = new Intent("com.qianhong.getpassword.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("getPasswordBean",message);	
								
						}
				}
				//获取版本号
				if(id.equals("GetVersion")){
					intent = new Intent("com.qianhong.getversion.back.action");	
						if(iqcode.equals("1")){
							
							intent.putExtra("getVersionBean",message);	
								
						}
				}
				//更换营业状态
				if(id.equals("UpdCompanyBusy")){
					// From here on, the action and extra names are upper-case constants instead of
					// the package-style names used above. Receivers must register for these exact
					// strings.
					intent = new Intent("UPDCOMPANYBUSY_BACK_ACTION");	
						if(iqcode.equals("1")){
							
							intent.putExtra("UPDCOMPANYBUSY_RESPONSE_MODEL",message);	
								
						}
				}
				//查询冲解请求和交易记录
				if("ListMessageBean".equals(id)){
					// Unlike the other requests, the intent is created only when iqcode is "1", so
					// a failed ListMessageBean reply sends no broadcast at all.
					if("1".equals(iqcode)){
						try {
							intent = new Intent("LIST_MESSAGE_BEAN_BACK_ACTION");	
							intent.putExtra("LIST_MESSAGE_BEAN_RESPONSE_MODEL",message);	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				//添加全局判断是否可以添加的的请求
				if(id.equals("ProductExists")){
					// Created whatever iqcode is, like the earlier cases; the body is attached
					// only on "1".
					intent = new Intent("PRODUCTEXISTS_BEAN_BACK_ACTION");	
					if(iqcode.equals("1")){
						intent.putExtra("PRODUCTEXISTS_BEAN_RESPONSE_MODEL",message);	
					}
				}			
				
				// 未知的请求 id 没有对应的广播
				if (intent != null) {
					// Every routed reply carries the raw iqcode and the token, including failures
					// that got no body. For example, a Loginin reply with code "0" arrives with
					// only these two extras.
					intent.putExtra("ResultCode",iqcode);	
					intent.putExtra("token",token);	
					// Both the package restriction and the send go through the notification
					// service held by the manager, as in the push branch.
					intent.setPackage(mXMPPManager.getmNotificationService().getPackageName());
					
					// Send the notification
					mXMPPManager.getmNotificationService().sendBroadcast(intent);
				}
			}
		}
	}
	

}
