/*
 * Holds string and number constants for the XMPP layer and its callers. Most server operations
 * come as a group of three: a name, a _BEAN string and a _BACK_ACTION string. Where a task class
 * is shown, the name equals the IQ id that task sends, for example UPDATESHOPSTATUS and
 * UpdateShopStatusTask. Further down are host names, the XMPP port, page URLs, and action strings
 * for login, logout, network, push and connect events. All are plain literals, so every user must
 * repeat the exact case and spelling.
 */
package com.minelin.qhb.xmpp.utils;

public class TagUtil {


	
	/**
	 * Name, bean string and action string for changing the password. The groups below use the same
	 * three-part layout unless a comment says otherwise.
	 */
	public static final String CHANGEPASSWORD="ChangePassword";
	
	public static final String CHANGEPASSWORD_BEAN= "changePasswordBean";
	public static final String CHANGEPASSWORD_BACK_ACTION="com.qianhong.changepassword.back.action";

	public static final String LEGALPERSON="Legalperson";
	
	public static final String LEGALPERSON_BEAN= "legalpersonBean";
	public static final String LEGALPERSON_BACK_ACTION="com.qianhong.legalperson.back.action";

	
	
	
	
	/**
	 * The mixed-case value 'Updatelegalperson' is exactly the id that UpdateLegalPersonTask sets.
	 * If this value is edited, that task keeps sending the old id.
	 */
	public static final String UPDATELEGALPERSON="Updatelegalperson";
	
	public static final String UPDATELEGALPERSON_BEAN= "updatelegalpersonBean";
	public static final String UPDATELEGALPERSON_BACK_ACTION="com.qianhong.updatelegalperson.back.action";

	
	
	
	/**
	 * This holds the same name string as searchCompany further down, but the bean and action
	 * strings of the two groups differ.
	 */
	public static final String SEARCHCOMPANY="SearchCompany";
	
	public static final String SEARCHCOMPANY_BEAN= "SearchCompanyBean";
	public static final String SEARCHCOMPANY_BACK_ACTION="com.qianhong.searchcompany.back.action";

	
	
	
	
	
	public static final String SEARCHLEGALPERSON="Searchlegalperson";
	
	public static final String SEARCHLEGALPERSON_BEAN= "searchlegalpersonBean";
	public static final String SEARCHLEGALPERSON_BACK_ACTION="com.qianhong.searchlegalperson.back.action";

	
	
	
	
	public static final String ADDCOMMODITY="AddCommodity";
	
	public static final String ADDCOMMODITY_BEAN= "addCommodityBean";
	public static final String ADDCOMMODITY_BACK_ACTION="com.qianhong.addcommodity.back.action";

	
	
	public static final String ADDFEEDBACK="AddFeedback";
	
	public static final String ADDFEEDBACK_BEAN= "addFeedbackBean";
	public static final String ADDFEEDBACK_BACK_ACTION="com.qianhong.addfeedback.back.action";

	
	
	
	/**
	 * 'Addnostock' and the later NOSTOCK value 'Nostock' are separate names, and each has its own
	 * bean and action string.
	 */
	public static final String ADDNOSTOCK="Addnostock";
	
	public static final String ADDNOSTOCK_BEAN= "addnostockBean";
	public static final String ADDNOSTOCK_BACK_ACTION="com.qianhong.addnostock.back.action";

	
	
	
	
	/**
	 * Bean strings do not share one casing. ADDSTORAGE_BEAN, SEARCHCOMPANY_BEAN, GETBARCODE_BEAN,
	 * GETCOMMODITYLIST_BEAN and others start with a capital, so copy each one exactly.
	 */
	public static final String ADDSTORAGE="AddStorage";
	
	public static final String ADDSTORAGE_BEAN= "AddStorageBean";
	public static final String ADDSTORAGE_BACK_ACTION="com.qianhong.addstorage.back.action";

	
	
	
	public static final String ADDVERIFYCODE="AddVerifycode";
	
	public static final String ADDVERIFYCODE_BEAN= "addVerifycodeBean";
	public static final String ADDVERIFYCODE_BACK_ACTION="com.qianhong.addverifycode.back.action";

	
	
	public static final String APPLYSHOP="Applyshop";
	
	public static final String APPLYSHOP_BEAN= "applyshopBean";
	public static final String APPLYSHOP_BACK_ACTION="com.qianhong.applyshop.back.action";
	
	
	public static final String GETBARCODE="GetBarCode";
	
	public static final String GETBARCODE_BEAN= "GetBarCodeBean";
	public static final String GETBARCODE_BACK_ACTION="com.qianhong.getbarcode.back.action";
	
	
	
	public static final String GETBUSINESSES="GetBusinesses";
	
	public static final String GETBUSINESSES_BEAN= "getBusinessesBean";
	public static final String GETBUSINESSES_BACK_ACTION="com.qianhong.getbusinesses.back.action";

	
	
	
	
	public static final String GETCOMMODITYLIST="GetCommodityList";
	
	public static final String GETCOMMODITYLIST_BEAN= "GetCommodityListBean";
	public static final String GETCOMMODITYLIST_BACK_ACTION="com.qianhong.getcommoditylist.back.action";

	
	

	
	
	public static final String GETLISTEXAMINE="GetListexamine";
	
	public static final String GETLISTEXAMINE_BEAN= "getListexamineBean";
	public static final String GETLISTEXAMINE_BACK_ACTION="com.qianhong.getlistexamine.back.action";

	
	
	
	public static final String GETLISTORDER="GetListOrder";
	
	public static final String GETLISTORDER_BEAN= "getListOrderBean";
	public static final String GETLISTORDER_BACK_ACTION="com.qianhong.getlistorder.back.action";

	
	
	
	
	public static final String GETMESSAGE="GetMessage";
	
	public static final String GETMESSAGE_BEAN= "getMessageBean";
	public static final String GETMESSAGE_BACK_ACTION="com.qianhong.getmessage.back.action";

	
	
	
	
	public static final String GETORDERFORM="GetOrderform";
	
	public static final String GETORDERFORM_BEAN= "getOrderformBean";
	public static final String GETORDERFORM_BACK_ACTION="com.qianhong.getorderform.back.action";

	
	
	
	
	
	public static final String GETPASSWORD="GetPassword";
	

	public static final String GETPASSWORD_BEAN= "getPasswordBean";
	public static final String GETPASSWORD_BACK_ACTION="com.qianhong.getpassword.back.action";

	
	
	
	
	public static final String GETPRODUCTCATEGORY="GetProductCategory";
	

	/**
	 * GETPRODUCTCATEGORY_BEAN and GETCATEGORY_BEAN hold the same value, 'getCategoryBean'. Only
	 * the names and actions of the two groups tell them apart.
	 */
	public static final String GETPRODUCTCATEGORY_BEAN= "getCategoryBean";
	public static final String GETPRODUCTCATEGORY_BACK_ACTION="com.qianhong.getproductcategory.back.action";

	
	
	
	public static final String  GETCATEGORY="GetCategory";
	

	public static final String  GETCATEGORY_BEAN= "getCategoryBean";
	public static final String  GETCATEGORY_BACK_ACTION="com.qianhong.getcategory.back.action";

	
	
	
	
	public static final String GETREVIEW="GetReview";
	

	public static final String GETREVIEW_BEAN= "getReviewBean";
	public static final String GETREVIEW_BACK_ACTION="com.qianhong.getreview.back.action";

	
	
	
	public static final String GETVERSION="GetVersion";
	

	public static final String GETVERSION_BEAN= "getVersionBean";
	public static final String GETVERSION_BACK_ACTION="com.qianhong.getversion.back.action";

	
	
	
	public static final String INDEXCOMMODITY="IndexCommodity";
	

	public static final String INDEXCOMMODITY_BEAN= "indexCommodityBean";
	public static final String INDEXCOMMODITY_BACK_ACTION="com.qianhong.indexcommodity.back.action";

	
	
	
	public static final String INVENTORYCOMMODITY="InventoryCommodity";
	

	public static final String INVENTORYCOMMODITY_BEAN= "inventoryCommodityBean";
	public static final String INVENTORYCOMMODITY_BACK_ACTION="com.qianhong.inventorycommodity.back.action";

	
	
	
	public static final String NOSTOCK="Nostock";
	

	public static final String NOSTOCK_BEAN= "nostockBean";
	public static final String NOSTOCK_BACK_ACTION="com.qianhong.nostock.back.action";

	
	

	public static final String DELETESTOCK="DeleteStock";
	

	public static final String DELETESTOCK_BEAN= "deleteStockBean";
	public static final String DELETESTOCK_BACK_ACTION="com.qianhong.deletestock.back.action";

	
	

	public static final String RECOMMENDEDSTATE="RecommendedState";
	

	public static final String RECOMMENDEDSTATE_BEAN= "recommendedStateBean";
	public static final String RECOMMENDEDSTATE_BACK_ACTION="com.qianhong.recommendedstate.back.action";

	
	
	
	
	
	public static final String REGISTERED="Registered";
	

	public static final String REGISTERED_BEAN= "registeredBean";
	public static final String REGISTERED_BACK_ACTION="com.qianhong.registered.back.action";

	
	
	
	

	/**
	 * The field names ResYzm, ResYzm_BEAN and ResYzm_BACK_ACTION are mixed case, unlike the
	 * upper-case fields around them, and must be referenced exactly so.
	 */
	public static final String ResYzm="ResYzm";
	

	public static final String ResYzm_BEAN= "resyzmBean";
	public static final String ResYzm_BACK_ACTION="com.qianhong.resyzm.back.action";

	


	public static final String SEARCHCOMMODITYNO="SearchCommodityNo";

	public static final String SEARCHCOMMODITYNO_BEAN= "searchCommodityNoBean";
	public static final String SEARCHCOMMODITYNO_BACK_ACTION="com.qianhong.searchcommodityno.back.action";

	
	
	
	public static final String SEARCHCOMMODITY="SearchCommodity";

	public static final String SEARCHCOMMODITY_BEAN= "searchCommodityBean";
	public static final String SEARCHCOMMODITY_BACK_ACTION="com.qianhong.searchcommodity.back.action";

	
	
	
	
	public static final String SEARCHCOMPANYCLASS="SearchCompanyClass";

	public static final String SEARCHCOMPANYCLASS_BEAN= "searchCompanyClassBean";
	public static final String SEARCHCOMPANYCLASS_BACK_ACTION="com.qianhong.searchcompanyclass.back.action";

	
	
	
	public static final String SEARCHCOMPANYNAME="SearchCompanyName";

	public static final String SEARCHCOMPANYNAME_BEAN= "searchCompanyNameBean";
	public static final String SEARCHCOMPANYNAME_BACK_ACTION="com.qianhong.searchcompanyname.back.action";

	
	
	public static final String SEARCHLISTCOMPANY="SearchListCompany";

	public static final String SEARCHLISTCOMPANY_BEAN= "searchListCompanyBean";
	public static final String SEARCHLISTCOMPANY_BACK_ACTION="com.qianhong.searchlistcompany.back.action";

	
	
	public static final String SEARCHORDERLIST="SearchOrderList";

	public static final String SEARCHORDERLIST_BEAN= "searchOrderListBean";
	public static final String SEARCHORDERLIST_BACK_ACTION="com.qianhong.searchorderlist.back.action";

	
	
	
	public static final String UPDATEAPPLYSHOP="UpdateApplyshop";

	public static final String UPDATEAPPLYSHOP_BEAN= "UpdateApplyshopBean";
	public static final String UPDATEAPPLYSHOP_BACK_ACTION="com.qianhong.updateapplyshop.back.action";

	
	
	public static final String UPDATECOMMODITY="UpdateCommodity";

	public static final String UPDATECOMMODITY_BEAN= "updateCommodityBean";
	public static final String UPDATECOMMODITY_BACK_ACTION="com.qianhong.updatecommodity.back.action";

	
	
	
	/**
	 * A separate operation from UPDATECOMMODITY. Its name, bean and action each add an X, so the
	 * two never share a string.
	 */
	public static final String UPDATECOMMODITYX="UpdateCommodityX";

	public static final String UPDATECOMMODITYX_BEAN= "updateCommodityXBean";
	public static final String UPDATECOMMODITYX_BACK_ACTION="com.qianhong.updatecommodityx.back.action";

	
	
	/**
	 * UpdateShopStatusTask sets this same value as a literal IQ id rather than reading this
	 * constant.
	 */
	public static final String UPDATESHOPSTATUS="UpdateShopStatus";

	public static final String UPDATESHOPSTATUS_BEAN= "UpdateShopStatusBean";
	public static final String UPDATESHOPSTATUS_BACK_ACTION="com.qianhong.updateshopstatus.back.action";

	
	
	
	/**
	 * UpdateOrderStatusTask writes this same value as its IQ id, so both places have to change
	 * together.
	 */
	public static final String UPDATEORDERSTATUS="UpdateOrderStatus";

	public static final String UPDATEORDERSTATUS_BEAN= "updateOrderStatusBean";
	public static final String UPDATEORDERSTATUS_BACK_ACTION="com.qianhong.updateorderstatus.back.action";

	
	
	
	/**
	 * The name is identical to SEARCHCOMPANY. The bean string is 'UpdateApplyBean', and the action
	 * keeps a capital C in 'searchCompany', so this group cannot stand in for SEARCHCOMPANY.
	 */
	public static final String searchCompany="SearchCompany";

	public static final String searchCompany_BEAN= "UpdateApplyBean";
	public static final String searchCompany_BACK_ACTION="com.qianhong.searchCompany.back.action";

	
	
	/**
	 * Holds a host name. UPLOAD_URL, PIC_URL and the three page URLs below all point at this same
	 * host over plain HTTP.
	 */
	public static final String SERVER_IP = "test.shop.example";
	
	public static final String UPLOAD_URL="http://test.shop.example/api/services/UploadFile";
	
	/**
	 * Ends with a slash, so an image file name can be appended directly to form a full picture
	 * URL.
	 */
	public static final String PIC_URL="http://test.shop.example/extImage/";
	
	
	public static final String xy_url = "http://test.shop.example/license.html";
	public static final String about_url = "http://test.shop.example/about/about_sellers.html";
	public static final String function_url = "http://test.shop.example/about/feature_sellers.html";
	
	
	/**
	 * 5222 is the standard XMPP client-to-server port.
	 */
	public static final int SERVER_PORT = 5222;
	

	
	
	/**
	 * JD_SERVER_NAME and JD_SERVER_MESSAGE_NAME hold the same value. The shown task classes
	 * address their IQs with JD_SERVER_MESSAGE_NAME.
	 */
	public static final String JD_SERVER_NAME = "logic.service.example";

	public static final String JD_SERVER_MESSAGE_NAME = "logic.service.example";
	public static final String LOGIN_BEAN = "LoginBean";
	public static final String LOGIN_BACK_ACTION = "com.qianhong.login.back.action";
	public static final String LOGOUT_BACK_ACTION = "com.qianhong.logout.back.action";
	public static final String NO_NETWORK_ACTION = "com.qianhong.NoNetWork.back.action";
	public static final String LOGIN_CONFLICT_ACTION = "com.qianhong.LoginConflict.back.action";
	public static final String LOGIN_ALREDY_ACTION = "com.qianhong.LoginAlready.back.action";
	public static final String RESULT_CODE = "ResultCode";
	/**
	 * This uses the com.minelin.qhb.buyer prefix, unlike the other actions. Senders and receivers must
	 * use this exact string.
	 */
	public static final String ACTION_XMPP_LOGIN_SUCCESS = "com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS";
	public static final String NO_ACCOUNT_FOUND_ACTION = "com.qianhong.noAccount.back.action";
	/**
	 * The value is 'Loginin', not 'Login', and has to be used exactly as written.
	 */
	public static final String LOGIN = "Loginin";
	public static final String GUEST_TYPE_START = "ABB";
	public static final String PUSH_MESSAGE_REPONSE_MODEL = "PUSH_MESSAGE_REPONSE_MODEL";
	/**
	 * This action uses the com.minelin.qhb.xmpp prefix. JUMP_SHOW and JUMP_FIRST use
	 * com.minelin.qhb, while most actions above use com.qianhong.
	 */
	public static final String PUSH_MESSAGE_ACTION = "com.minelin.qhb.xmpp.PushMessage.back.action";
	
	public static final String JUMP_SHOW = "com.minelin.qhb.jump.show";
	public static final String JUMP_FIRST = "com.minelin.qhb.jump.first";
	public static final String TOKEN = "token";
	

	
	
	/**
	 * This group, and UPDCOMPANYBUSY and PRODUCTEXISTS below, pair a RESPONSE_MODEL string with an
	 * action whose value is a bare upper-case word rather than the com.qianhong dotted form.
	 */
	public static final String	LIST_MESSAGE_BEAN_BACK_ACTION = "LIST_MESSAGE_BEAN_BACK_ACTION";
	
	public static final String LIST_MESSAGE_BEAN_RESPONSE_MODEL = "LIST_MESSAGE_BEAN_RESPONSE_MODEL";
	
	/**
	 * Unlike the other bean strings, this one starts with a capital: 'ListMessageBean'.
	 */
	public static final String LIST_MESSAGE_BEAN = "ListMessageBean";

	
	
	
	public static final String SAVEPRODUCT="SaveProduct";

	public static final String SAVEPRODUCT_BEAN= "SaveProductBean";
	public static final String SAVEPRODUCT_BACK_ACTION="com.qianhong.saveproduct.back.action";
	
	
	
	/**
	 * This group has no _BEAN string. The response goes under UPDCOMPANYBUSY_RESPONSE_MODEL
	 * instead.
	 */
	public static final String UPDCOMPANYBUSY="UpdCompanyBusy";

	public static final String UPDCOMPANYBUSY_BACK_ACTION="UPDCOMPANYBUSY_BACK_ACTION";
	
	public static final String UPDCOMPANYBUSY_RESPONSE_MODEL = "UPDCOMPANYBUSY_RESPONSE_MODEL";
	
	
	
	public static final String PRODUCTEXISTS="ProductExists";

	/**
	 * The value contains BEAN although the field name does not, and the RESPONSE_MODEL below does
	 * the same. Compare against the values, not the field names.
	 */
	public static final String PRODUCTEXISTS_BACK_ACTION="PRODUCTEXISTS_BEAN_BACK_ACTION";
	
	public static final String PRODUCTEXISTS_RESPONSE_MODEL = "PRODUCTEXISTS_BEAN_RESPONSE_MODEL";

	/**
	 * Goes back to the com.qianhong action prefix used by the login and network actions above.
	 */
	public static final String CONNECT_SUCCESS = "com.qianhong.ConnectSuccess.back.action";

}
