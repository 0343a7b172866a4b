/*
 * Holds the endpoint addresses and result codes used by the network classes, plus a small request
 * descriptor. Every address in NetUr joins a base string and a path when NetUr is first
 * initialized, so the base values must be set before any NetUr field is touched. NETERROR and
 * NETSUCCESS travel as the second argument of OnResultListener.onGetResult to tell the caller how
 * a request ended.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import java.util.Map;

/**
 * Instances only carry the four request fields; all other members are static and used without an
 * instance.
 */
public class NetRequestParams {

	/**
	 * BASETURL is not final, so it can be reassigned at runtime, but NetUr copies its value into
	 * each constant once, when NetUr is initialized; a later assignment changes none of the NetUr
	 * addresses.
	 */
	public static String BASETURL = "";
	/**
	 * These two bases are final constants, and none of the NetUr addresses is built on them.
	 */
	public static final String BASETURL2 = "http://app.photoservice.example/api/";
	public static final String BASETURL4 = "http://log.photolog.example/";
	/**
	 * UploadImageUrl prefixes only uploadPic and uploadAvatar; like BASETURL it is mutable but
	 * read once when NetUr initializes, so both upload addresses keep the value it had then.
	 */
	public static String UploadImageUrl = "http://mimg.photolog.example/";

	/**
	 * Distinct int codes handed to OnResultListener.onGetResult as WHAT, so callers can switch on
	 * them.
	 */
	public static final int NETERROR = 0;
	public static final int NETSUCCESS = 1;
	public static final int NETOVERTIME = 2;

	/**
	 * RequestType has no access modifier, so only classes in this package can name GET or POST,
	 * even though the type field below is public.
	 */
	enum RequestType {
		GET, POST
	}

	/**
	 * Single callback used by NetUserManager: obj carries the response text or null, and WHAT
	 * carries one of the NET codes above.
	 */
	public interface OnResultListener {
		public void onGetResult(Object obj, int WHAT);
	}

	/**
	 * Public fields with no checks, so any of url, params, listener or type may be null when read.
	 */
	public String url;
	public Map<String, String> params;
	public OnResultListener listener;
	public RequestType type;

	/**
	 * Every field here is implicitly public static final, and because BASETURL is not a constant,
	 * each value is computed when NetUr is first initialized rather than inlined by the compiler.
	 * Example: if BASETURL holds B at that moment, QUERYINFO becomes B followed by user/info.user.
	 */
	public interface NetUr {

		/**
		 * 请求用户注册所需的数据
		 */
		String USERREGINFO = BASETURL + "basedata/all";
		/**
		 * QUERYINFO and myUserInfo hold the same path, as do USERUPADTE and updateUserinfo; they
		 * are separate constants, so changing one does not change the other.
		 */
		String QUERYINFO = BASETURL + "user/info.user";
		String USERUPADTE = BASETURL + "user/update.user";
		// 查看见面轮播图片
		String homeRotation = BASETURL + "HomeRotation";
		String homeRotation2 = BASETURL + "articleHome";
		// 查看首页分类
		String homeClassify = BASETURL + "index";
		// 获取首页分类鉴定,知识,人文
		String homeClassifyInfo = BASETURL + "feeds/";
		// 精彩镜头新版
		String wonderfullLeft = BASETURL + "cdn2/index-WonderfulLife_new4search";
		// 发现页面精彩镜头
		String foundBeauty2 = BASETURL + "index-BeautyOfLife";
		// 发现页面美丽摄影热门标签
		String foundBeauty = BASETURL + "cdn1/homehottag";
		// 搜索页面分类
		String searchClassify = BASETURL + "categories1";
		/**
		 * Uses the imageCategory/root path, while searhcMgCategory below uses imageCategory/all on
		 * the same base.
		 */
		String searchNewClassify = BASETURL + "imageCategory/root";
		// 根据id 获取数据
		String assets1 = BASETURL + "assets1/";
		// 查看活动列表
		String event = BASETURL + "game";
		// 摄影时光图片
		String phototimeurl = BASETURL + "cdn1/phototime";
		// 举报图片
		String reportUrl = BASETURL + "imageUser/report.user";
		// 举报用户
		String reportUser = BASETURL + "user/report.user";
		// 举报文章
		String articlereportUrl = BASETURL + "articleSys/report.user";
		// 举报视频
		String reportvedio = BASETURL + "vedioUser/report.user";

		// 首页广告
		String homeAdvert = BASETURL + "index/preLoading";

		// 首页搜索
		String searchAssert = BASETURL + "search";
		// 发送短信验证码
		String smsCode = BASETURL + "user/smsRegistered";
		// 用户注册
		String userRegist = BASETURL + "user/regist";
		// 用户密码登录
		String userLogin = BASETURL + "user/login";
		// 使用验证码登录（手机登录）
		String smsLogin = BASETURL + "user/smsLogin";
		// 图片 详情化
		String imageDetail = BASETURL + "imageUser/detail/v1.1";
		// 评论图片
		String imageComment = BASETURL + "imageComment/save.user";
		
		/**
		 * imageLike and activityImageLike resolve to the same address, so a change to this path
		 * has to be made in both.
		 */
		String imageLike = BASETURL + "imageLike/save.user";
		
		/**
		 * The cancel path sits beside imageLike's save path under the same imageLike prefix.
		 */
		String imageCacleLike = BASETURL + "imageLike/cancel.user";
		// 收藏图片
		String imageCollet = BASETURL + "userCollect/save.user";
		// 取消收藏图片
		String imageCollectCancel = BASETURL + "userCollect/cancel.user";
		
		/**
		 * Update and delete share the imageUser prefix; the .user ending is part of the path
		 * string as written.
		 */
		String updateImageInfo = BASETURL + "imageUser/update.user";
		
		String deleteImageInfo = BASETURL + "imageUser/delete.user";
		
		// 获取其他的用户信息
		String httpUserInfo = BASETURL + "user/info/";
		/**
		 * Same path as QUERYINFO above.
		 */
		String myUserInfo = BASETURL + "user/info.user";
		String updateUserinfo = BASETURL + "user/update.user";
		// 查看关注列表
		String getUserFollowList = BASETURL + "userFollow/list/v1.1";
		// 网络请求我的详情
		String followDetail = BASETURL + "imageUser/followDetail.user";
		// 取消关注
		String cancelFollow = BASETURL + "userFollow/cancel.user";
		// 查粉丝列表
		String getUserFansList = BASETURL + "userFollow/followMe";
		// 关注某用户
		String addFollow = BASETURL + "userFollow/save.user";
		//查看用户的收藏
		String myCollection = BASETURL + "userCollect/list";
		// 收藏我的文章和图片
		String collectionPic = BASETURL + "userCollect/save.user";
		// 取消收藏
		String canclePic = BASETURL + "userCollect/cancel.user";
		// 获取我喜欢的图片
		String likePic = BASETURL + "imageLike/list";
		// 获取我图片的评论
		String picComment = BASETURL + "imageComment/list.user";

		// 修改密码获取验证码
		String modifyPasswordSendSms = BASETURL + "user/modifyPasswordSendSms";
		// 修改密码
		String modifyPasswordByPhone = BASETURL + "user/modifyPasswordByPhone";
		
		String userLogout = BASETURL + "user/logout";
		
		String sendloginCode = BASETURL + "user/sendloginCode";

		String circleList = BASETURL + "action/list";
		
		/**
		 * circleCommenList and CicleCommentList both resolve to action/commentList on the same
		 * base.
		 */
		String circleCommenList = BASETURL + "action/commentList";
		
		String tagUserList = BASETURL + "action/rcList/v1.1";

		/**
		 * Differs from circleList only by the v1.5 segment in the path.
		 */
		String circleListV3 = BASETURL + "action/list/v1.5";
		// 上传素材
		String uploadPic = UploadImageUrl + "upload/pic";
		
		/**
		 * uploadvideo is built on BASETURL while uploadPic and uploadAvatar use UploadImageUrl, so
		 * a different upload host moves only the picture uploads.
		 */
		String uploadvideo = BASETURL + "upload/video";
		//上传头像
		String uploadAvatar = UploadImageUrl + "upload/noCheckPic.user";
		// 发布图片
		String relesePic = BASETURL + "imageUser/saveImage/v1.1.user";
		// 关注用户
		String userFollow = BASETURL + "userFollow/save.user";
		// 取消关注用户
		String userCacelFollow = BASETURL + "userFollow/cancel.user";
		// 点赞
		String circleLike = BASETURL + "action/like.user";
		// 取消点赞
		String circleCacelLike = BASETURL + "action/likeCancel.user";
		// 评论
		String circleComment = BASETURL + "action/comment.user";
		// 根据uid 查自己的上传
		String userUploadList = BASETURL + "imageUser/list";

		// 查询所有上传内容
		String userUploadListAll = BASETURL + "action/mine";

		// 最新的动态信息
		String dynamic = BASETURL + "dynamic/mine/v1.2.user";

		// 重新登录
		String userResetTicket = BASETURL + "user/resetTicket";

		// 获取我的提示消息
		String myPrompt = BASETURL + "msg/minev1_1.user";
		// 获取最新 评论详情
		String cicleDetail = BASETURL + "action/detail/v1.1";

		// qq 直接登陆
		String qqLogin = BASETURL + "oauth/qqLogin";
		// 微信登陆
		String weixinLogin = BASETURL + "oauth/wxLogin";

		// 获取首页 新版本 帅选
		String indexv1 = BASETURL + "index/v1.2";

		// 获取活动图片数据按时间排序
		String activityImageList = BASETURL + "activityImage/list/v1.1";

		// 活动上传图片
		String activityImageSave = BASETURL + "activityImage/saveV1.1.user";

		// 活动详情
		String activityDetail = BASETURL + "activity/detail";

		// 品牌列表
		String activitybrandList = BASETURL + "activity/brandList";

		// 品牌头部数据
		String activityHeadbrand = BASETURL + "activity/brandTop";

		// 活动图片详情
		String activityImageDetail = BASETURL + "activityImage/detail/v1.1";
		// 喜欢图片
		String activityImageLike = BASETURL + "imageLike/save.user";
		// 获取数据 活动最近参与的人
		String activityImageUserList = BASETURL + "activityImage/userList";
		// 按图片编号或用户ID搜索活动图片
		String activityImageSearch = BASETURL + "activityImage/search";

		// 品牌活动列表
		String activityList = BASETURL + "activity/list/v1.1";

		// 以图搜图
		String multiSearch = BASETURL + "multiSearch/imgSearch";

		// 获取结束的活动
		String activityEndList = BASETURL + "activity/ended";

		// 注册环信帐号
		String easmobRegit = BASETURL + "user/easemob_wt.regist";

		// 查相似
		String searchSimiar = BASETURL + "search/similar";

		// 预览文章
		String preview = BASETURL + "articleUser/preview.user";

		String articleSys = BASETURL + "articleSys/show";

		// 获取首页banner列表
		String homeBottom = BASETURL + "index/bottom";

		// 以前喜欢的图片
		String imageLikedList = BASETURL + "imageLike/alreadyLiked";
		// 以前喜欢的看吧
		String CicleLikedList = BASETURL + "action/likeList";
		// 图集评论
		String imageCommentList = BASETURL + "imageComment/getCommentByImage";
		// 看吧评论
		String CicleCommentList = BASETURL + "action/commentList";
		// 保存草稿
		String articleUserSave = BASETURL + "articleUser/save.user";
		// 更新草稿
		String articleupdataSave = BASETURL + "articleUser/update.user";
		// 文字主题上传
		String articletopUserSave = BASETURL + "topic/articleSave.user";
		// 获取多个草稿列表
		String articleUserList = BASETURL + "articleUser/list.user";
		// 获取单个草稿
		String articleUserDetail = BASETURL + "articleUser/detail.user";
		// 获取全部图片分类
		String searhcMgCategory = BASETURL + "imageCategory/all";
		// 正在进行的活动
		String findAction = BASETURL + "promote/findByAction";
		// 摄影师
		String photographerList = BASETURL + "photographer/lastActionlist";
		// 达人
		String rcUser = BASETURL + "rcUser/list";
		// 达人图片
		String actPic = BASETURL + "rcImage/list/v1.1";
		// 搜索用户
		String searchUser = BASETURL + "multiSearch/user";
		// 评论文章
		String commentArticle = BASETURL + "articleSysComment/save.user";
		// 点赞文章
		String articleFollow = BASETURL + "articleSysLike/save.user";
		// 取消点赞文章
		String articleCancelFollow = BASETURL + "articleSysLike/cancel.user";
		// 获取圈子广告
		String quanziAd = BASETURL + "pageData/square";
		// 上传视频
		String uploadVedio = BASETURL + "upload/vedio";
		// 发布视频
		String vedioUser = BASETURL + "vedioUser/save.user";
		
		/**
		 * Saves under the topic prefix, alongside articletopUserSave and saveTopic.
		 */
		String TopicvedioSave = BASETURL + "topic/vedioSave.user";

		// 保存专题
		String saveTopic = BASETURL + "topic/save.user";

		// 获取专题活动列表
		String topList = BASETURL + "topic/list";

		// 获取专题详情
		String topicDetail = BASETURL + "topic/detail";

		// 获取专题参与的图片列表
		String topicContentList = BASETURL + "topic/contentList/v1.2";

		// 活动参与的人
		String topicUserList = BASETURL + "topic/participants";

		// 达人活动详情 网络请求
		String rcImageDetail = BASETURL + "rcImage/detail";

		// 第一个界面下载数据
		String lbtandtalk = BASETURL + "index/v1.4";
		String checkUserInfo = BASETURL + "user/checkUserInfo.user";
		//快速上传
		String quickUpload = BASETURL + "upload/quickUpload";
		//获取文章
		String articleSysList = BASETURL + "articleSys/list";
		//获取用户文章类型
		String articleUserCategory = BASETURL + "articleSys/category4user";
		
		//看吧搜索
		String circleSearchAction = BASETURL +"search/action";

		//获取图片默认3分类
		String userPicCategory =BASETURL +"tag/v1.1/1";
		
		//删除看吧
		String deletecicle = BASETURL +"action/delete_v1.user";
		
		String rcKeylist =BASETURL +"rcKey/list";
		
		String createChatGroup =BASETURL +"easemob/createChatGroup.user";
		
		/**
		 * partList and partDetail share the activity prefix with activityDetail and activityList.
		 */
		String partList =BASETURL +"activity/partList";
		String partDetail =BASETURL +"activity/partDetail";
		//获取签名
		String AlipaycreateOrder =BASETURL +"/recharge/createOrder.user";
		//通知服务器
		String Alipayrecharge =BASETURL +"recharge/informSyn.user";
		//获取流水
		String UsercountLog =BASETURL +"reward/accountLog.user";
		//查询套餐
		String ComboList =BASETURL +"reward/comboListAndroid";
		//用户打赏
		String UserPresent=BASETURL +"reward/userPresent.user";
		//查询个人信息
		String Account =BASETURL +"account/info.user";
		//是否绑定微信
		String HasBindWX =BASETURL +"account/hasBind.user";
		//道具列表
		String PropList =BASETURL +"reward/propList";
		//发红包
		String SendRedpack =BASETURL +"account/sendRedpack.user";
		//绑定微信
		String Accountbind =BASETURL +"account/bind.user";
		//赚钱界面log信息
		String PromoteLog=BASETURL +"promote/findPromoteLog.user";
		//图片大分类
		String Categorybig =BASETURL +"searchCategory/big";
		/**
		 * Takes the children path under searchCategory, beside Categorybig's big path.
		 */
		String Categorysm =BASETURL +"searchCategory/children";
		//版本更新
		String Version = BASETURL +"version/check";
		
		String ArticleData = BASETURL +"articleSys/baseInfo";
		/**
		 * Shares the articleSysComment prefix with commentArticle and sendArticleCom, which both
		 * use the save.user path.
		 */
		String ArticleCommonList = BASETURL +"articleSysComment/getCommentByArticleSys";
		//评论文章
		String sendArticleCom = BASETURL +"articleSysComment/save.user";

		/**
		 * The explicit public static final adds nothing here; every interface field already has
		 * those modifiers, so these three behave exactly like the constants above.
		 */
		public static final String pictureSeach = BASETURL + "phoneSearch";
		/**
		 * Holds a %s placeholder for String.format, e.g. String.format(searchKeywordUrl, "cat")
		 * gives the base followed by searchtip/cat.
		 */
		public static final String searchKeywordUrl = BASETURL + "searchtip/%s";
		// 上传图片统计
		public static final String uploadStatistics = BASETURL + "log/uploadfile";
	}
}
