/*
 * Holds app-wide string keys, shared mutable state and server addresses as static fields. The four
 * base addresses go through server, which can redirect them all to one host through a system
 * property; the base address, the image path and the relative endpoint paths are combined
 * elsewhere, for example by HTTP. Most fields are non-final, so any screen can reassign them, and
 * the lists are shared by every reader. Static initializers run in text order, so pic sees url
 * after server has already rewritten it.
 */
package com.lanrovik.yuqiaouser.uitls;

import java.util.ArrayList;
import java.util.List;

public class Const {
	/**
	 * Mutable global starting at 5000; any class can overwrite it.
	 */
	public static int position=5000;
	
	/**
	 * From here to Tie_ID, each key's string value equals its field name.
	 */
	public static String cityid="cityid";
	
	public static String xiaoquid="xiaoquid";
	
	public static String phone="phone";
	
	public static String fangchan_id="fangchan_id";
	
	public static String family="family";
	
	public static String USER_IMAGE="USER_IMAGE";
	
	public static String USER_NAME="USER_NAME";
	
	public static String USER_PHONE="USER_PHONE";
	
	public static String CARE_TF="CARE_TF";
	
	public static String DIANPU_NUM="DIANPU_NUM";
	
	public static String BAOBEI_NUM="BAOBEI_NUM";
	
	public static String LIN_NUM="LIN_NUM";
	
	public static String LINLI_TOP="LINLI_TOP";
	
	public static String Tie_ID="Tie_ID";
	
	
	// 存入sp的key值
	public static String USER_ID= "USER_ID";
	/**
	 * Unlike the keys above, these stored keys differ from their field names; changing a value
	 * stops stored data from being found under the new key.
	 */
	public static String HOUSE_ID = "houseId";
	public static String HOUSE_IDS = "houseIds";
	public static String CITY_ID = "cityId";
	public static String CITY_NAME = "city";
	public static String DISTRICT_ID = "districtId";
	public static String DISTRICT_NAME = "district";
	public static String DISTRICT_NAMES = "districts";
	public static String HOMEADDRESS = "homeAddress";
	
	public static String ISREGISTERHOURSE="isRegisterHouse";
	
	/**
	 * One shared list for the whole process; entries persist until some caller clears them.
	 */
	public static List<String> xiaoshi =  new ArrayList<>();

	public static String CITY = "CITY";

	public static String XIAOQU = "XIAOQU";

	public static String house_ID = "house_ID";
	/**
	 * These lists and counters are global, so state left by one screen is seen by the next unless
	 * reset.
	 */
	public static List<String> taidu = new ArrayList<String>();
	public static Integer to_money = 0;
	public static List<Integer> psion = new ArrayList<Integer>();
	public static List<Integer> psion_two = new ArrayList<Integer>();
	public static Integer pasation = -1;
	/**
	 * Null until assigned.
	 */
	public static String shopcareid;
	public static int PIC_Count = 0;
	public static String orderID;
	public static String ding_pan = null;
	public static String service_tel="400-000-0000";
	/**
	 * The lists from here to goods_skuid start as null, not empty, so callers must assign them
	 * before use.
	 */
	public static ArrayList<String> goods_ID;
	public static ArrayList<String> shop_msage;
	public static ArrayList<String> imagepsth;
	public static ArrayList<String>shop_money;
	public static ArrayList<String> shop_CarId;
	public static ArrayList<String> goods_num;
	public static ArrayList<String> shop_ID;
	public static ArrayList<String> goods_skuid;
	/**
	 * Order type codes sent as strings, "1" to "4"; only the trailing comments show what each
	 * sorts by.
	 */
	public static final String REDCLASS_COLLIGATE="1";//综合
	public static final String REDCLASS_SALES="2";//销量
	public static final String REDCLASS_PRICE="3";//价格
	public static final String REDCLASS_HOT="4";//人气


	//线上web服务器地址
	public static String url_one=server("https://jk.vendor-one.example/App/");
	//服务器地址
	public static String url=server("https://www.vendor-two.example/App/");
	//线上接口2
	public static String url_history=server("http://api.vendor-three.example/App/");
	/**
	 * Its path part is empty, so when the override is set this field becomes exactly the override
	 * value.
	 */
	public static String url_image=server("http://www.vendor-one.example/");

	//系统属性 yuqiao.server（如 http://127.0.0.1:8080/）设置时，各地址改指向该服务器
	private static String server(String url) {
		// Read once per address while the class initializes; setting the property later has no
		// effect on these fields.
		String server = System.getProperty("yuqiao.server");
		// indexOf starts at position 8 to pass the scheme's double slash and find the slash ending
		// the host; for a base ending in "/App/", everything after that slash, "App/", is appended
		// to the override, so the override must end in a slash.
		return server == null ? url : server + url.substring(url.indexOf('/', 8) + 1);
	}

	//线上图片服务器地址
	public static final String pic = Const.url+"UpdateFile/";

	/**
	 * The endpoint paths below are relative and are appended to a base address. Some paths appear
	 * under two names: IsRegister.aspx, CityList.aspx and Village.aspx each have two fields.
	 */
	public static String APP_ID="";
	//获取注册用户数量
	public static String huoqu_ruzhu_shop="User/RegisterUserCount.aspx";
	//一键通获取验证码
	public static String huoqu_yanma="User/CodeSend.aspx";
	//一键通获取城市
	public static String yikaitong_city="User/CityList.aspx";
	//一键通获取城市小区
	public static String yikaitong_xiaoqu="User/Village.aspx";
	//是否已经注册
	public static String shifou_yizhuce="User/IsRegister.aspx";
	//提交注册
	public static String submit_zhuce="User/Register.aspx";
	//登录
	public static String denglu_zhanghao="User/Login.aspx";
	//找回密码
	public static String zhaohui_pswd="User/FindPassword.aspx";
	//获取用户信息
	public static String huoqu_userxinxi="User/UserInfo.aspx";
	//修改用户信息
	public static String xiugai_userxinxi="User/UpdateUserInfo.aspx";
	//获取用户未读消息数量
	public static String huoqu_xiaoxi_numer="PropertyManager/UnreadMessageCount.aspx";
	//获取我的积分
	public static String huoqu_jifen_numer="User/MyScore.aspx";
	//获取消息列表
	public static String huoqu_xiaoxi="PropertyManager/MessageList.aspx";
	//获取积分列表
	public static String huoqu_jifen="User/Score.aspx";
	//我的订单
	public static String wode_dingdan="Order/List.aspx";
	//取消申请售后
	public static String quxiao_shouhou="Order/CancelAfterService.aspx";
	//取消订单
	public static String quxiao_dingdan="Order/Cancel.aspx";
	//确认订单
	public static String queren_dingdan="Order/Sure.aspx";
	//申请售后
	public static String shengqin_shouhou="Order/AfterSale.aspx";
	//商品评价
	public static String shangping_pingjia="Evaluate/Publish.aspx";
	//修改密码
	public static String xiugai_password="User/ModifyPassword.aspx";
	//获取地址
	public static String huoqu_adress="User/AddressList.aspx";
	//添加地址
	public static String adress_tianjia="User/AddressPublish.aspx";
	//设置默认地址
	public static String adress_moren="User/AddressDefault.aspx";
	//修改地址
	public static String adress_xiugai="User/AddressEdit.aspx";
	//意见反馈
	public static String yijian_famkui="User/FeedBack.aspx";
	//积分兑换记录
	public static String jifen_duihuan="IntegralExchange/OrderList.aspx";
	//邻里交易
	public static String linli_jiaoyi="Trading/List.aspx";
	//获取我的回复贴数量
	public static String linli_huoqu_numer="Trading/myReplyCount.aspx";
	//邻里交易帖子搜索
	public static String linli_suosou="Trading/Search.aspx";
	//邻里交易帖子详情
	public static String linli_xiangqing="Trading/detail.aspx";
	//邻里交易发布信息
	public static String linli_fabuxinxi="Trading/Publish.aspx";
	//邻里交易回复信息
	public static String linli_huifu_xinxi="Trading/reply.aspx";
	//邻里交易删除帖子
	public static String linli_tieshang="Trading/delete.aspx";
	//邻里交易我的回帖
	public static String linli_myhuitie="Trading/myReplyList.aspx";
	//积分兑换首页列表
	public static String score_shop="IntegralExchange/GoodsList.aspx";
	//判断用户是否注册
	public static String is_register="User/IsRegister.aspx";
	//我的收藏
	public static String shoucang_wode="User/collectionList.aspx";
	//积分兑换商品详情
	public static String score_shop_detial="IntegralExchange/GoodsDetail.aspx";
	//积分兑换订单修改
	public static String wode_jifen_shouhuo="IntegralExchange/OrderEdit.aspx";
	//选房获取地址接口
	public static String select_room="User/Village.aspx";
	//首页推荐
	public static String home="NearByShop/HomeRecommend.aspx";
	//轮播图列表
	public static String bannerlist="Main/BannerList.aspx";
	//选房获取详细地址列表
	public static String select_room_detial="User/HouseDetailAddressList.aspx";
	//缴费明细
	public static String fare_list="PropertyManager/PaymentList.aspx";
	//缴费详情、明细
	public static String payment_detail="PropertyManager/PaymentDetail.aspx";
	//缴费支付宝支付
	public static String zhifubao_pay="PropertyManager/AliPayment/Signature.aspx";
	//缴费微信支付
	public static String wenxin_pay="PropertyManager/WeChatPayment/Signature.aspx";
	//购买商品微信支付
	public static String order_wenxin_pay="Order/Wxpay/Signature.aspx";
	//购买商品支付宝支付
	public static String order_zhifubao_pay="Order/AliPayment/Signature.aspx";
	//历史缴费记录
	public static String history_jiaofei="PropertyManager/PaymentHistory.aspx";
	//我的购物车接口
	public static String wode_shopingcare="NearByShop/ShopCarList.aspx";
	//帮助支付
	public static String wode_zhifuhelp="wap/payHelp.htm";
	//用户协议
	public static String user_xieyi="wap/userAgreement.htm";
	//关于我们
	public static String user_guanyu="wap/aboutMe.htm";
	//邻里交易发布帖子规则
	public static String linli_fabuguize="wap/publishRule.htm";
	//投诉
	public static String complain="PropertyManager/Complain.aspx";
	//投诉记录
	public static String complain_record="PropertyManager/ComplainRecord.aspx";
	//建议
	public static String ideal="PropertyManager/Propose.aspx";
	//报修
	public static String repair="PropertyManager/ReportRepair.aspx";
	//删除报修
	public static String repair_delete="PropertyManager/ReportDelete.aspx";
	//删除投诉
	public static String complain_delete="PropertyManager/ComplainDelete.aspx";
	//报修评价
	public static String repair_etvaulate="PropertyManager/ReportEvaluate.aspx";
	//报修记录
	public static String repair_record="PropertyManager/ReportRecord.aspx";
	//服务列表
	public static String service_list="PropertyManager/ServiceList.aspx";
	//举报意见
	public static String report="Trading/report.aspx";
	//附近商家获取商品列表
	public static String near_shop_list="NearByShop/GoodsList.aspx";
	//附近商家获取全部商品列表接口
	public static String search_allgoods="NearByShop/searchAllGoods.aspx";
	//附近商家获取商品详情
	public static String near_shop_detail="NearByShop/GoodsDetail.aspx";
	//获取店铺信息接口
	public static String near_shopdetail="NearByShop/ShopDetail.aspx";
	//获取搜索的数据列表接口
	public static String search_goods="NearByShop/searchGoods.aspx";
	//获取下面商品分类列表
	public static String type_goods="NearByShop/ScreeningGoods.aspx";
	//获取店铺在线人数
	public static String online_people="Seller/OnlineCount.aspx";
	//加入购物车
	public static String add_shop="NearByShop/addShopCar.aspx";
	//创建购买订单接口
	public static String create_order="Order/Create.aspx";
	//积分兑换创建订单
	public static String create_exchangeorder="IntegralExchange/OrderCreate.aspx";
	//添加收藏
	public static String add_collection="NearByShop/AddCollection.aspx";
	//删除收藏
	public static String delete_collection="NearByShop/DeleteCollection.aspx";
	//更多分类
	public static String more_type="NearByShop/GoodsTypeList.aspx";
	//获取购物车总数量的接口
	public static String get_shop_size="NearByShop/goodsCount.aspx";
	//用户签到
	public static String signeveryday="User/SignEveryDay.aspx";
	//获取用户签到信息
	public static String has_sign="User/HasSign.aspx";
	//房管推荐用户
	public static String house_recommend="PropertyManager/HouseRecommend.aspx";
	//订单支付信息
	public static String pay_money="Order/PayMoney.aspx";
	//选择城市
	public static String select_role="User/CityList.aspx";
	//删除购物车
	public static String delect_shopcare="NearByShop/deleteShopCar.aspx";
	//售后订单详情
	public static String wode_shouhuoxiangqing="Order/AfterServiceOrderDetail.aspx";
	//阅读消息
	public static String xiaoxi_duqu="PropertyManager/MessageIsRead.aspx";
	//我的订单删除接口
	public static String wode_delect_dingdan="Order/Delete.aspx";
	// 支付宝支付业务
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * Must differ from SDK_PAY_FLAG so code comparing a flag against these constants can tell the
	 * two apart.
	 */
	public static final int SDK_CHECK_FLAG = 2;
}
