/*
 * Static gateway to a joke-sharing web API: each method builds a parameter map, sends it through
 * NetUtils.getWrappedData or a multipart helper, and turns the JSON reply into a Bag* result
 * through JsonUtils.parseJsonResult with a target matching that result type. When the reply is
 * null or empty, most methods return a new result with status "failure", error id "10086" and "get
 * failure" instead of null, so callers should check the status. The joke list methods share a
 * cache key from genParamsIdentifer. They use it to read and write CacheStore and the static
 * existingMap, which records the post ids already returned per key so later results drop repeats.
 * RANDOM ordering adds a "day" parameter taken from RANDOM_DATE or, when that is null, from
 * randomDate.
 */
package com.valmevik.joke.core;

import android.content.Context;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.Constants;
import com.valmevik.joke.entity.BagCode;
import com.valmevik.joke.entity.BagComment;
import com.valmevik.joke.entity.BagComments;
import com.valmevik.joke.entity.BagFavoriteResponseDTO;
import com.valmevik.joke.entity.BagJokeList;
import com.valmevik.joke.entity.BagJokeMyList;
import com.valmevik.joke.entity.BagMyFavoriteResponseDTO;
import com.valmevik.joke.entity.BagMyPostComments;
import com.valmevik.joke.entity.BagNtPost;
import com.valmevik.joke.entity.BagPostResponseDTO;
import com.valmevik.joke.entity.BagPublish;
import com.valmevik.joke.entity.BagResultOfDelComment;
import com.valmevik.joke.entity.BagStatus;
import com.valmevik.joke.entity.BagTags;
import com.valmevik.joke.entity.BagThirdLogin;
import com.valmevik.joke.entity.BagUser;
import com.valmevik.joke.utils.JsonUtils;
import com.valmevik.joke.utils.NetUtils;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.NtUser;
import com.jalvibex.joke.bean.Order;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and no instance state; every method is called directly on the class,
 * and the cache bookkeeping lives in the static fields below.
 */
public class DatasourceProvider {
	public static final String TAG = "DatasourceProvider";
	public static final String tag = "DATASOURCE";

	/**
	 * Login outcome codes. LOGIN_CODE_NETWORKERROR has the same value, 10086, as
	 * RESULT_CODE_NETWORKERROR and as the error id string the methods below set on locally built
	 * failure results.
	 */
	public final static int LOGIN_CODE_SUC = 1;
	public final static int LOGIN_CODE_USERNOT_EXISTED = -2;
	public final static int LOGIN_CODE_PASSWORD_WRONG = -3;
	public final static int LOGIN_CODE_USER_FREESED = -1;
	public final static int LOGIN_CODE_ERROR_OTHER = 0;
	public final static int LOGIN_CODE_NETWORKERROR = 10086;

	/**
	 * Registration-style result codes; the network error value again matches the local failure
	 * error id "10086".
	 */
	public final static int RESULT_CODE_SUC = 1;
	public final static int RESULT_CODE_USER_EXISTED = -1;
	public final static int RESULT_CODE_NICKNAME_EXISTED = -2;
	public final static int RESULT_CODE_ERROR_OTHER = 0;
	public static final int RESULT_CODE_NETWORKERROR = 10086;

	/**
	 * Defaults used when a caller passes a null page size or page number; the public joke list
	 * methods always send STEADY_PAGESIZE and accept no size of their own.
	 */
	public final static int STEADY_PAGESIZE = 20;
	public final static int STEADY_PAGENUM = 1;


	/**
	 * Password change codes. Here the network error is -4, not the 10086 used by the login and
	 * result code groups, so the groups cannot be compared with each other.
	 */
	public static final int CHANGE_PASSWORD_OTHER_REASON = 0;
	public static final int CHANGE_PASSWORD_SUCCESS = 1;
	public static final int CHANGE_PASSWORD_ACCOUNT_FREEZE = -1;
	public static final int CHANGE_PASSWORD_USERNAME_NOT_EXIST = -2;
	public static final int CHANGE_PASSWORD_OLD_PASSWORD_WRONG = -3;
	public static final int CHANGE_PASSWORD_NETWORK_ERROR = -4;

	/**
	 * Maps a cache key from genParamsIdentifer to the set of post ids already handed out under
	 * that key; the value is always an empty string, so only the key set matters. This class only
	 * adds to it, so an id stays filtered for that key until other code clears the entry.
	 */
	public static Map<String, Map<Integer, String>> existingMap = new HashMap<String, Map<Integer, String>>();
	/**
	 * When non-null, it is sent as the "day" of every RANDOM request instead of a fresh
	 * randomDate() value; randomDate itself may assign it when date handling throws.
	 */
	public static String RANDOM_DATE = null;


	/**
	 * 对比缓存中的笑话列表与服务器最新列表的前三条，判断是否有新内容
	 */
	public static boolean checkNews(JOKE_TYPE jokeType, String tags,
                                    Integer age, String city, Integer pageNum, JOKELIST_ORDERBY orderby,
                                    JOKE_STATUS status) {
		// The parameters are assembled exactly as getJokeList assembles them, so
		// genParamsIdentifer yields the same cache key that getJokeList stored its page under;
		// diverging here would compare against the wrong cached page.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.jokes.example/post/hot.json";
		// A null type falls back to PIC, a null page to STEADY_PAGENUM and a null order to HOTEST,
		// the same defaults getJokeList applies, which keeps the cache keys aligned.
		if (jokeType == null)
			jokeType = JOKE_TYPE.PIC;
		params.put("type", jokeType.getType());
		if (tags != null)
			params.put("tags", tags);
		params.put("login_type", "token");
		if (AppConfig.TOKEN != null)
			params.put("token", AppConfig.TOKEN);

		if (pageNum != null)
			params.put("pageNum", pageNum);
		else
			params.put("pageNum", STEADY_PAGENUM);

		params.put("pageSize", STEADY_PAGESIZE);

		if (orderby == null)
			orderby = JOKELIST_ORDERBY.HOTEST;
		// Selects the endpoint by order. Only RANDOM adds a "day" parameter, and the default
		// branch keeps the hot endpoint assigned above.
		switch (orderby) {
			case LATEST:
				url = "http://api.jokes.example/post/recommend.json";
				break;
			case NEWEST:
				url = "http://api.jokes.example/post/late.json";
				break;
			case HOTEST:
				url = "http://api.jokes.example/post/hot.json";
				break;
			case RANDOM:
				url = "http://api.jokes.example/post/random.json";
				params.put("day",RANDOM_DATE==null ? randomDate() : RANDOM_DATE);
				break;
			default:
				break;
		}
		// Under the test configuration checked in useTestUrl, the URL is swapped for the mock
		// list, as getJokeList does.
		url = useTestUrl(jokeType, url);
		params.put("orderby", orderby.getCondition());

		// Example: with a type value t, no tags, an order condition c and page 1, StringBuilder
		// appends null as the text "null", giving the key "cache_t_null_c_1".
		String identifer = genParamsIdentifer(params);
		Map<Integer, String> existingMaps = existingMap.get(identifer);

		// The fresh page is fetched from the server first; the cached copy it is compared with is
		// read next.
		String jsonResponseUrl = NetUtils.getWrappedData(RequestMethod.GET,
				url, params);

		String jsonResponse = "";
		// The cached copy comes from memory while CacheStore still reports it valid, and otherwise
		// from disk, so a stale memory entry is never used here.
		if(CacheStore.isMemCacheValid(identifer)){
			jsonResponse = CacheStore.getMemChachedJson(identifer);
			System.out.println("==========================缓存还在有效时间内 获取内存缓存中的数据=================");
		}else{
			jsonResponse = CacheStore.getDiskChachedJson(identifer);
		}

		// A string of four characters or fewer counts as no data on either side, and in that case
		// the method reports no news rather than failing.
		if (jsonResponse == null || jsonResponse.length() <= 4
				|| jsonResponseUrl == null || jsonResponseUrl.length() <= 4) {
			return false;
		}

		//对比缓存数据与最新数据的前三条，查看是否有内容更新
		BagJokeList serverData = (BagJokeList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_LIST,jsonResponse);
		BagJokeList realServerData = (BagJokeList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_LIST,jsonResponseUrl);
		if(serverData !=null &&serverData.getPosts()!=null
				&& realServerData !=null && realServerData.getPosts()!=null){
			// Only the first three positions are compared, and never beyond the shorter list.
			// Example: cached ids [9, 8, 7] and server ids [10, 9, 8] differ at position 0, so the
			// result is true. If either list is empty, count is 0 and the result is false.
			int count = Math.min(3, Math.min(serverData.getPosts().size(), realServerData.getPosts().size()));
			for(int i=0;i<count;i++){
				PostListDTO old = serverData.getPosts().get(i);
				Integer oldId = old.getPost().getId();

				PostListDTO newData = realServerData.getPosts().get(i);
				Integer newId = newData.getPost().getId();

				// The comparison is by position, so the same ids in the same order mean no news
				// even if later posts changed.
				if(!oldId.equals(newId)){
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Uploads a new post as a multipart request using the token stored by UserManager for this
	 * context. It returns the parsed NtPost, or null when the reply is null or cannot be turned
	 * into a post; unlike addNtPost, it never returns a failure object.
	 */
	public static NtPost publishPost(Context context,String text, byte[] image,
									 byte[] sound,int soundLength,String tags) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", UserManager.getToken(context));
		params.put("login_type", "token");
		params.put("post_text", text);
		if (image != null)
			params.put("post_image", image);
		// sound_length is sent only together with the sound bytes, so a length without audio is
		// dropped.
		if (sound != null){
			params.put("post_sound", sound);
			params.put("sound_length", soundLength);
		}
		params.put("tags", tags);
		String jsonResponse;
		BagPublish result = null;
		jsonResponse = NetUtils.PostMultip(params, "http://api.jokes.example/post/add.json");

		// If parsing yields null, calling getNtPost throws a NullPointerException that this catch
		// absorbs, and the method falls through to return null.
		try {
			if (jsonResponse != null) {
				result = (BagPublish) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_NT_POST_RESULT,jsonResponse);
				return result.getNtPost();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 发布笑话
	 * @param content
	 * @return
	 */
	public static BagNtPost addNtPost(String token,String loginType, String content,byte[] postImage,byte[] postSound,Integer soundLength,String tags) {

		// token and login_type are always put, even when null; every other field is sent only when
		// non-null, so the server sees the field as absent rather than empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("login_type", loginType);
		if (content != null)
			params.put("post_text", content);
		if (postSound != null)
			params.put("post_sound", postSound);
		if (postImage != null)
			params.put("post_image", postImage);
		if (soundLength != null)
			params.put("sound_length", soundLength);
		if (tags != null)
			params.put("tags", tags);


		String jsonResponse;
		BagNtPost result = null;
		// Unlike publishPost, the byte arrays go through the plain wrapped POST helper with the
		// rest of the map, and the reply is parsed as JSON_NT_POST, not JSON_NT_POST_RESULT.
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/post/add.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagNtPost) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_NT_POST,jsonResponse);
		else {
			result = new BagNtPost();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 获取验证码
	 * @param email
	 * @return
      */
	public static BagCode getCode(String email) {

		// Requests a verification code for the address. The returned BagCode carries the session
		// id that resetPassword later expects next to the code.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);

		String jsonResponse;
		BagCode result = null;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/getcode.json", params);

		if (jsonResponse != null && !jsonResponse.equals("")){

			result =  (BagCode) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_IDENTIFY_CODE,jsonResponse);
			result.getSessionid();
		}
		else {
			result = new BagCode();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 注册用户
	 * @param user
	 * @return
	 */
	public static BagUser addUser(NtUser user) {

		// A null user returns null before any request, not the failure object used elsewhere.
		// Email, username and password are always put, while the optional profile fields are sent
		// only when non-null.
		Map<String, Object> params = new HashMap<String, Object>();
		BagUser result = null;
		if (user == null)
			return null;
		params.put("email", user.getEmail());
		params.put("username", user.getUsername());
		params.put("password", user.getPassword());
		if (user.getNicename() != null)
			params.put("nicename", user.getNicename());
		if (user.getGender() != null)
			params.put("gender", user.getGender());
		if (user.getMobile() != null)
			params.put("mobile", user.getMobile());
		if (user.getSignature() != null)
			params.put("signature", user.getSignature());

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/add.json", params);

		// The reply is parsed with JSON_USER_ADD, the same target used for login, profile updates
		// and password changes, so all of these yield a BagUser.
		if (jsonResponse != null && !jsonResponse.equals("")){

			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		}
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 修改用户信息
	 * @param user
	 * @return
	 */
	public static BagUser updateUser(NtUser user,byte[] avatar) {
		// The token is always sent. String fields are added only when non-null and non-empty, so
		// this method cannot clear a field by passing "". Gender and provinceOrCityId are checked
		// only for null.
		Map<String, Object> params = new HashMap<String, Object>();
		String jsonResponse = null;
		BagUser result = null;
		if (user == null)
			return null;
		params.put("token", user.getToken());
		if (user.getUsername() != null && !user.getUsername().equals(""))
			params.put("username", user.getUsername());
		if (user.getNicename() != null && !user.getNicename().equals(""))
			params.put("nicename", user.getNicename());
		if (user.getGender() != null)
			params.put("gender", user.getGender());
		if (user.getEmail() != null && !user.getEmail().equals(""))
			params.put("email", user.getEmail());
		if (user.getMobile() != null && !user.getMobile().equals(""))
			params.put("mobile", user.getMobile());
		if (user.getSignature() != null && !user.getSignature().equals(""))
			params.put("signature", user.getSignature());
		if (user.getWeibo() != null && !user.getWeibo().equals(""))
			params.put("weibo", user.getWeibo());
		if (user.getQqweibo() != null && !user.getQqweibo().equals(""))
			params.put("qqweibo", user.getQqweibo());
		if (user.getQq() != null && !user.getQq().equals(""))
			params.put("qq", user.getQq());
		if (user.getKaixin() != null && !user.getKaixin().equals(""))
			params.put("kaixin", user.getKaixin());
		if (user.getRenren() != null && !user.getRenren().equals(""))
			params.put("renren", user.getRenren());
		if (user.getWeixin() != null && !user.getWeixin().equals(""))
			params.put("weixin", user.getWeixin());
		if (user.getProvinceOrCityId() != null)
			params.put("provinceOrCityId", user.getProvinceOrCityId());

		// A non-null avatar switches to a multipart request that carries the image bytes. Both
		// branches hit the same update endpoint and are parsed the same way.
		if(avatar!=null){
			jsonResponse = NetUtils.getMultipPostResult(avatar, params, "http://api.jokes.example/user/update.json");
		}
		else{
			jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/update.json", params);

		}

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 添加评论
	 * @param token
	 * @param loginType
	 * @param postId
	 * @param commentContent
	 * @param commentParent
	 * @return
	 */
	public static BagComment addComment(String token,String loginType,Integer postId,String commentContent,Integer commentParent) {

		// Token, login type, post id and content are required; if any is null, a failure with
		// error id "10002" is returned without a network call. Callers can tell this apart from
		// the "10086" returned on an empty reply.
		Map<String, Object> params = new HashMap<String, Object>();
		BagComment result = null;
		if (token == null || loginType == null || postId == null||commentContent==null)
		{
			result = new BagComment();
			result.setStatus("failure");
			result.setError_id("10002");
			result.setError_msg("miss required");
			return result;
		}
		params.put("token", token);
		params.put("login_type", loginType);
		params.put("postid", postId);
		params.put("comment_content", commentContent);
		// comment_parent is added only when supplied, so a null parent sends no such parameter.
		if (commentParent != null)
			params.put("comment_parent",commentParent);


		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/commentv11/add.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagComment) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_COMMENT,jsonResponse);
		else {
			result = new BagComment();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 更新评论点赞
	 * @param commentid
	 * @param support
	 * @param oppose
	 * @return
	 */
	public static BagComment updateComment(Integer commentid,String support,String oppose) {

		// Only the comment id is required; support and oppose are forwarded as given strings, and
		// each is sent only when non-null, so one can change without the other.
		Map<String, Object> params = new HashMap<String, Object>();
		BagComment result = null;
		if (commentid == null)
		{
			result = new BagComment();
			result.setStatus("failure");
			result.setError_id("10002");
			result.setError_msg("miss required");
			return result;
		}
		params.put("commentid", commentid);
		if (support != null)
			params.put("support", support);
		if (oppose != null)
			params.put("oppose",oppose);


		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/commentv11/update.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagComment) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_COMMENT,jsonResponse);
		else {
			result = new BagComment();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 获取我的认证信息
	 * @param token
	 * @param loginType
	 * @return
	 */
	public static BagUser getMyInfo(String token,String loginType) {

		// No null checks here: a missing token is put into the map as null, and what the request
		// helper does with it is decided there.
		Map<String, Object> params = new HashMap<String, Object>();
		BagUser result = null;

		params.put("token", token);
		params.put("login_type", loginType);


		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/user/get.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}


	/**
	 * 获取我的笑话
	 * @param token
	 * @param loginType
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static BagJokeMyList getMyJokeList(String token,String loginType,JOKE_TYPE jokeType,JOKE_STATUS status,Integer pageNum,Integer pageSize) {
		// The status is sent as the enum's ordinal while the type uses getType(), so reordering
		// the JOKE_STATUS constants would change the value the server receives.
		Map<String, Object> params = new HashMap<String, Object>();
		BagJokeMyList result = null;

		params.put("token", token);
		params.put("login_type", loginType);
		if (status != null)
			params.put("status", status.ordinal());
		// Null page number and size fall back to STEADY_PAGENUM and STEADY_PAGESIZE; type and
		// status are sent only when given.
		if (pageNum != null)
			params.put("pageNum", pageNum);
		else
			params.put("pageNum", STEADY_PAGENUM);
		if (pageSize != null)
			params.put("pageSize", pageSize);
		else
			params.put("pageSize", STEADY_PAGESIZE);
		if (jokeType != null)
			params.put("type", jokeType.getType());


		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/mypost/list.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagJokeMyList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_MYLIST,jsonResponse);
		else {
			result = new BagJokeMyList();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 用户登录
	 * @param loginName
	 * @param password
	 * @return
	 */
	public static BagUser userLogin(String loginName,String password) {
		// Sends the login name and password as a POST. An empty or missing reply yields the
		// standard "10086" failure BagUser instead of null.
		Map<String, Object> params = new HashMap<String, Object>();
		BagUser result = null;

		params.put("login_name", loginName);
		params.put("password", password);

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/login.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	//用户名登录测试
	public static BagUser testUserLogin() {
		// Logs in a fixed test account; reviewNtPost relies on this when it is called without a
		// token.
		Map<String, Object> params = new HashMap<String, Object>();
		BagUser result = null;
		params.put("login_name", "tester@mail.example");
		params.put("password", "PASSWORD_PLACEHOLDER");

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/login.json", params);

		// Only null is checked here, so an empty string is passed to the parser, unlike the other
		// methods that also test for "".
		if (jsonResponse != null)
			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 重置密码
	 * @param code
	 * @param sessionid
	 * @param password
	 * @return
	 */
	public static BagUser resetPassword(String code,String password,String sessionid) {
		// Resets a forgotten password using the emailed code and the session id from getCode; it
		// posts to the same endpoint as updatePassword with a different set of parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		BagUser result = null;

		params.put("code",code);
		params.put("new_password", password);
		params.put("sessionid", sessionid);

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/updatePassword.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 修改密码
	 * @param token
	 * @param password
	 * @param newPassword
	 * @return
	 */
	public static BagUser updatePassword(String token,String password,String newPassword) {
		// Changes the password of a signed-in user by token, old password and newPassword, through
		// the same endpoint resetPassword uses.
		Map<String, Object> params = new HashMap<String, Object>();
		BagUser result = null;

		params.put("token",token);
		params.put("password", password);
		params.put("newPassword", newPassword);

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/updatePassword.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagUser) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_USER_ADD,jsonResponse);
		else {
			result = new BagUser();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 第三方登录
	 * @param uid
	 * @param loginType
	 * @param username
	 * @return
	 */
	public static NtUser userLoginThird(String uid,String loginType,String username) {
		// Returns the NtUser from the third-party login reply, or null when the reply is empty or
		// parsing yields nothing, so callers must check for null instead of a status.
		Map<String, Object> params = new HashMap<String, Object>();
		NtUser user = null;
		String jsonResponse;
		params.put("uid", uid);
		params.put("login_type", loginType);
		params.put("username",username);

		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/user/thirdLogin.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
		{
			BagThirdLogin bagThirdLogin = (BagThirdLogin) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_THIRD_LOGIN,jsonResponse);
			if(bagThirdLogin!=null)
				user = bagThirdLogin.getUser();
		}
		return user;
	}


	/**
	 * 获取设备的积分记录列表
	 * @param deviceId
	 * @return
     */
	@SuppressWarnings("unchecked")
	public static List<Order> getOrderList(String deviceId) {
		// Talks to a different host from the joke API. It returns null on an empty reply, and the
		// unchecked cast relies on JSON_ORDERLIST producing a List of Order, hence the suppressed
		// warning.
		Map<String, Object> params = new HashMap<String, Object>();
		String jsonResponse;
		List<Order> list = null;
		params.put("deviceid", deviceId);

		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://records.example:9080/crawldata/api/v1/integral_record/list", params);

		if (jsonResponse != null && !jsonResponse.equals("")){
			list = (List<Order>) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_ORDERLIST,jsonResponse);
		}
		return list;
	}


	/**
	 * 确认积分记录，服务器返回 success 时为 true
	 * @param order
	 * @return
     */
	public static boolean executeAck(Order order) {
		Map<String, Object> params = new HashMap<String, Object>();
		String jsonResponse;

		// order is dereferenced directly, so a null order throws. The token comes from
		// Constants.getTK(), not from the signed-in user.
		params.put("recordId", order.getId());
		params.put("token",Constants.getTK());
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://records.example:9080/crawldata/api/v1/integral_record/ack", params);

		// Only a body exactly equal to "success" counts. A JSON object, surrounding whitespace or
		// a different case all yield false, as does a null reply.
		return (jsonResponse!=null && jsonResponse.equals("success"))?true:false;
	}


	/**
	 * 获取离线笑话
	 *
	 * @param jokeType
	 * @param orderBy
	 * @param pageNum
	 * @return
	 */
	public static BagJokeList offlineJokeList(
			JOKE_TYPE jokeType,
			JOKELIST_ORDERBY orderBy, int pageNum) {
		// Builds the same kind of key as getJokeList but takes a primitive page number, which is
		// always sent, and has no tags parameter. It skips useTestUrl, so the test mock URL is
		// never used here.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.jokes.example/post/hot.json";
		if (jokeType == null)
			jokeType = JOKE_TYPE.PIC;
		params.put("type", jokeType.getType());


		params.put("login_type", "token");
		if (AppConfig.TOKEN != null)
			params.put("token", AppConfig.TOKEN);

		params.put("pageNum", pageNum);

		params.put("pageSize", STEADY_PAGESIZE);

		if (orderBy == null)
			orderBy = JOKELIST_ORDERBY.HOTEST;
		switch (orderBy) {
			case LATEST:
				url = "http://api.jokes.example/post/recommend.json";
				break;
			case NEWEST:
				url = "http://api.jokes.example/post/late.json";
				break;
			case HOTEST:
				url = "http://api.jokes.example/post/hot.json";
				break;
			case RANDOM:
				url = "http://api.jokes.example/post/random.json";
				params.put("day",RANDOM_DATE==null ? randomDate() : RANDOM_DATE);
				break;
			default:
				break;
		}

		params.put("orderby", orderBy.getCondition());


		// Makes sure a seen-id set exists for this key so that later reads through
		// getCachedJokeList filter against it; the list returned here is not filtered.
		String identifer = genParamsIdentifer(params);
		Map<Integer, String> existingMaps = existingMap.get(identifer);
		if (existingMaps == null) {
			existingMaps = new HashMap<Integer, String>();
			existingMap.put(identifer, existingMaps);
		}

		String jsonResponse;
		BagJokeList result = null;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, url,
				params);
		// The reply is cached before it is checked, and always with page argument 1, whatever
		// pageNum was requested.
		CacheStore.putCache(identifer, jsonResponse, 1);
		// Five or more characters count as a usable reply; anything shorter produces the standard
		// failure result.
		if (jsonResponse != null && jsonResponse.length() > 4) {
			result = (BagJokeList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_LIST,jsonResponse);
		} else {
			result = new BagJokeList();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 获取本地磁盘缓存的笑话列表，并去除已展示过的重复条目
	 */
	public static BagJokeList getCachedJokeList(JOKE_TYPE jokeType, String tags,
												Integer age, String city, Integer pageNum, JOKELIST_ORDERBY orderby,
												JOKE_STATUS status) {
		// Rebuilds the parameter map only to derive the cache key. No URL is chosen, because this
		// method reads the disk cache and never touches the network.
		Map<String, Object> params = new HashMap<String, Object>();

		if (jokeType == null)
			jokeType = JOKE_TYPE.PIC;
		params.put("type", jokeType.getType());
		if (tags != null)
			params.put("tags", tags);
		params.put("login_type", "token");
		if (AppConfig.TOKEN != null)
			params.put("token", AppConfig.TOKEN);

		if (pageNum != null)
			params.put("pageNum", pageNum);
		else
			params.put("pageNum", STEADY_PAGENUM);

		params.put("pageSize", STEADY_PAGESIZE);

		if (orderby == null)
			orderby = JOKELIST_ORDERBY.HOTEST;
		// Only RANDOM changes the map, by adding "day". genParamsIdentifer ignores "day", so
		// random lists for different days share one cache key.
		switch (orderby) {
			case RANDOM:
				params.put("day",RANDOM_DATE==null ? randomDate() : RANDOM_DATE);
				break;
		}
		params.put("orderby", orderby.getCondition());

		String identifer = genParamsIdentifer(params);
		Map<Integer, String> existingMaps = existingMap.get(identifer);
		if (existingMaps == null) {
			existingMaps = new HashMap<Integer, String>();
			existingMap.put(identifer, existingMaps);
		}

		String jsonResponse;
		BagJokeList result = null;

		// Disk is the only source here, unlike getJokeList, which prefers memory and then the
		// network.
		jsonResponse = CacheStore.getDiskChachedJson(identifer);

		if (jsonResponse != null && jsonResponse.length() > 4) {
			result = (BagJokeList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_LIST,jsonResponse);
			// A null parse result is returned as null, and a result with no post list is returned
			// without filtering rather than being turned into a failure.
			if (result == null || result.getPosts() == null)
				return result;
			// Removes posts whose id was already seen under this key and records the rest.
			// Example: a first call returns ids 5 and 6; a later call with the same key reading
			// ids 6 and 7 keeps only 7. Reading the same page twice therefore returns an empty
			// list the second time.
			Iterator<PostListDTO> iterator = result.getPosts().iterator();
			while (iterator.hasNext()) {
				PostListDTO jokeBean = iterator.next();
				if (existingMaps.containsKey(jokeBean.getPost().getId())) {
					iterator.remove();
					String s = "靠=================== 居然有重复的================删之："
							+ jokeBean.getUsername();
				} else {
					existingMaps.put(jokeBean.getPost().getId(), "");
				}
			}
		} else {
			result = new BagJokeList();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}


	/**
	 * 获取单条笑话
	 *
	 * @param token
	 * @param loginType
	 * @param jokeId
	 * @return
	 */
	public static BagPostResponseDTO getBagJoke(String token, String loginType,String withComment,Integer comment_pn,Integer comment_ps, Integer jokeId) {
		// A null jokeId returns null without a request. The id is placed in the URL path, and the
		// other arguments become query parameters only when non-null.
		Map<String, Object> params = new HashMap<String, Object>();
		BagPostResponseDTO result = null;
		if (jokeId == null)
		{
			return null;
		}
		String url = "http://api.jokes.example/post/get/"+jokeId+".json";

		if (token != null)
			params.put("token", token);
		if (loginType != null)
			params.put("login_type", loginType);
		if (withComment != null)
			params.put("withComment", withComment);
		if (comment_pn != null)
			params.put("comment_pn", comment_pn);
		if (comment_ps != null)
			params.put("comment_ps", comment_ps);

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, url, params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagPostResponseDTO) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE,jsonResponse);
		else {
			result = new BagPostResponseDTO();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * Loads one page of jokes, choosing between a forced network load and a cache-first path with
	 * two fallbacks, then removes posts already returned under the same cache key. reLoad true
	 * always hits the network; otherwise a valid memory entry is used, then the network, then an
	 * older memory copy, a second network attempt, and finally the disk copy.
	 */
	public static BagJokeList getJokeList(JOKE_TYPE jokeType, String tags,
										  Integer age, String city, Integer pageNum, JOKELIST_ORDERBY orderby,
										  JOKE_STATUS status, boolean reLoad) {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.jokes.example/post/hot.json";
		if (jokeType == null)
			jokeType = JOKE_TYPE.PIC;
		params.put("type", jokeType.getType());
		if (tags != null)
			params.put("tags", tags);
		params.put("login_type", "token");
		if (AppConfig.TOKEN != null)
			params.put("token", AppConfig.TOKEN);

		// cachePage follows the requested page and defaults to 1; it is passed to every putCache
		// call below.
		int cachePage = 1;
		if (pageNum != null) {
			cachePage = pageNum;
			params.put("pageNum", pageNum);
		} else
			params.put("pageNum", STEADY_PAGENUM);

		params.put("pageSize", STEADY_PAGESIZE);

		if (orderby == null)
			orderby = JOKELIST_ORDERBY.HOTEST;
		switch (orderby) {
			case LATEST:
				url = "http://api.jokes.example/post/recommend.json";
				break;
			case NEWEST:
				url = "http://api.jokes.example/post/late.json";
				break;
			case HOTEST:
				url = "http://api.jokes.example/post/hot.json";
				break;
			case RANDOM:
				url = "http://api.jokes.example/post/random.json";
				params.put("day",RANDOM_DATE==null ? randomDate() : RANDOM_DATE);
				break;
			default:
				break;
		}
		url = useTestUrl(jokeType, url);
		params.put("orderby", orderby.getCondition());


		// For one type, tag filter, order and page, this key is the same one checkNews and
		// getCachedJokeList derive, so those methods see what is stored here.
		String identifer = genParamsIdentifer(params);
		Map<Integer, String> existingMaps = existingMap.get(identifer);
		if (existingMaps == null) {
			existingMaps = new HashMap<Integer, String>();
			existingMap.put(identifer, existingMaps);
		}

		String jsonResponse = "";
		BagJokeList result = null;

		// A forced reload always goes to the network and stores the reply without checking it,
		// replacing the cached copy.
		if (reLoad == true) {
			jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, url,
					params);

			CacheStore.putCache(identifer, jsonResponse, cachePage);
		} else {
			if(CacheStore.isMemCacheValid(identifer)){
				jsonResponse = CacheStore.getMemChachedJson(identifer);
				System.out.println("==========================缓存还在有效时间内 获取内存缓存中的数据=================");
			}else{
				System.out.println("========================== 缓存已经过时 =================");
				jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, url,
						params);
				// Only replies of at least four characters are cached. Otherwise the memory copy
				// is read even though it was just reported invalid, so an expired entry still
				// beats nothing.
				if(jsonResponse!=null && jsonResponse.length()>=4){
					CacheStore.putCache(identifer, jsonResponse, cachePage);
				}else{
					jsonResponse = CacheStore.getMemChachedJson(identifer);
				}
			}
			//兜底策略1
			if(jsonResponse == null || jsonResponse.length()<4){
				System.out.println("========================== 保守第一步 =================");
				jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, url,
						params);
				CacheStore.putCache(identifer, jsonResponse, cachePage);
			}
			//兜底策略2
			if(jsonResponse == null || jsonResponse.length()<4){
				System.out.println("========================== 保守第二步 =================");
				jsonResponse = CacheStore.getDiskChachedJson(identifer);
			}
		}
		// The thresholds differ: caching above accepts four characters, but parsing needs more
		// than four, so a four-character reply is cached yet reported here as a failure.
		if (jsonResponse != null && jsonResponse.length() > 4) {
			result = (BagJokeList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_LIST,jsonResponse);
			//去重展示在列表
			if (result == null || result.getPosts() == null)
				return result;
			// Same de-duplication as getCachedJokeList. Because nothing here clears the key's
			// seen-set, reloading page 1 with reLoad true drops every post already shown and can
			// yield an empty list unless other code resets existingMap for that key.
			Iterator<PostListDTO> iterator = result.getPosts().iterator();
			while (iterator.hasNext()) {
				PostListDTO jokeBean = iterator.next();
				if (existingMaps.containsKey(jokeBean.getPost().getId())) {
					iterator.remove();
					String s = "靠=================== 居然有重复的================删之："
							+ jokeBean.getUsername();
				} else {
					existingMaps.put(jokeBean.getPost().getId(), "");
				}
			}
		} else {
			result = new BagJokeList();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 获取我的收藏
	 *
	 * @param token
	 * @param loginType
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public static BagMyFavoriteResponseDTO getMyFavorite(String token, String loginType,Integer pageNum,Integer pageSize) {
		// Unlike the other paged calls, the page number is sent only when given, with no default,
		// while the page size falls back to STEADY_PAGESIZE.
		Map<String, Object> params = new HashMap<String, Object>();
		BagMyFavoriteResponseDTO result = null;

		params.put("token", token);
		params.put("login_type", loginType);
		if (pageNum!=null)
			params.put("pageNum", pageNum);
		params.put("pageSize", pageSize != null ? pageSize : STEADY_PAGESIZE);

		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/mypost/favorite.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagMyFavoriteResponseDTO) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_MYFAVORITE,jsonResponse);
		else {
			result = new BagMyFavoriteResponseDTO();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 批量删除评论
	 *
	 * @param token
	 * @param loginType
	 * @param commentids
	 * @return
	 */
	public static BagResultOfDelComment batchDeleteComments(String token,String loginType,String commentids) {
		// Comment ids are passed as one string and sent as-is. If token, login type or ids are
		// null, a "10002" failure is returned without a request.
		Map<String, Object> params = new HashMap<String, Object>();
		BagResultOfDelComment result = null;

		if (token == null || loginType == null || commentids == null) {
			result = new BagResultOfDelComment();
			result.setStatus("failure");
			result.setError_id("10002");
			result.setError_msg("miss required");
			return result;
		}

		params.put("commentids", commentids);
		params.put("token", token);
		params.put("login_type", loginType);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/commentv11/deletes.json", params);

		if (jsonResponse != null && !jsonResponse.equals("")) {
			result = (BagResultOfDelComment) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_COMMENTS_DEL, jsonResponse);
		}
		else {
			result = new BagResultOfDelComment();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 获取我的笑话评论
	 *
	 * @param token
	 * @param loginType
	 * @return
	 */
	public static BagMyPostComments getMyPostCommnets(String token,String loginType,String postType,Integer pageNum,Integer pageSize) {
		// Token and login type are required and give a "10002" failure when missing. Post type is
		// optional, and page number and size fall back to the steady defaults.
		Map<String, Object> params = new HashMap<String, Object>();
		BagMyPostComments result = null;
		if (token == null || loginType == null) {
			result = new BagMyPostComments();
			result.setStatus("failure");
			result.setError_id("10002");
			result.setError_msg("miss required");
			return result;
		}

		params.put("token", token);
		params.put("login_type", loginType);
		if (postType != null)
			params.put("post_type",postType);
		params.put("pageNum", pageNum != null ? pageNum : STEADY_PAGENUM);
		params.put("pageSize", pageSize != null ? pageSize : STEADY_PAGESIZE);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/mypost/comment.json", params);

		if (jsonResponse != null && !jsonResponse.equals("")) {
			result = (BagMyPostComments) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_MYPOST_COMMENTS, jsonResponse);
		}
		else {
			result = new BagMyPostComments();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 获取我的评论
	 *
	 * @param token
	 * @param loginType
	 * @return
	 */
	public static BagComments getMyCommnets(String token,String loginType,String postType,Integer pageNum,Integer pageSize) {
		// Same checks and defaults as getMyPostCommnets, but it queries a different endpoint and
		// parses the reply as BagComments.
		Map<String, Object> params = new HashMap<String, Object>();
		BagComments result = null;
		if (token == null || loginType == null) {
			result = new BagComments();
			result.setStatus("failure");
			result.setError_id("10002");
			result.setError_msg("miss required");
			return result;
		}

		params.put("token", token);
		params.put("login_type", loginType);
		if (postType != null)
			params.put("post_type",postType);
		params.put("pageNum", pageNum != null ? pageNum : STEADY_PAGENUM);
		params.put("pageSize", pageSize != null ? pageSize : STEADY_PAGESIZE);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/comment/mylist.json", params);

		if (jsonResponse != null && !jsonResponse.equals("")) {
			result = (BagComments) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_COMMENTS, jsonResponse);
		}
		else {
			result = new BagComments();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}
	/**
	 * 获取笑话评论列表
	 *
	 * @return
	 */
	public static BagComments getCommnets(Integer postid,Integer pageNum,Integer pageSize) {
		// Only the post id is required, with no token, so comment lists can be read anonymously;
		// page number and size use the steady defaults.
		Map<String, Object> params = new HashMap<String, Object>();
		BagComments result = null;
		if (postid == null) {
			result = new BagComments();
			result.setStatus("failure");
			result.setError_id("10002");
			result.setError_msg("miss required");
			return result;
		}

		params.put("postid", postid);
		params.put("pageNum", pageNum != null ? pageNum : STEADY_PAGENUM);
		params.put("pageSize", pageSize != null ? pageSize : STEADY_PAGESIZE);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/commentv11/get.json", params);

		if (jsonResponse != null && !jsonResponse.equals("")) {
			result = (BagComments) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_COMMENTS, jsonResponse);
		}
		else {
			result = new BagComments();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 收藏笑话
	 *
	 * @param token
	 * @param loginType
	 * @return
	 */
	public static BagFavoriteResponseDTO favoriteNtPost(String token,String loginType,Integer postid,String favorite) {
		// All four values are put without null checks. The favorite value is sent as the given
		// string, and the reply is parsed with the same target as unFavoriteNtPost.
		Map<String, Object> params = new HashMap<String, Object>();
		BagFavoriteResponseDTO result = null;

		params.put("token", token);
		params.put("login_type", loginType);
		params.put("postid",postid);
		params.put("favorite", favorite);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/post/favorite.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagFavoriteResponseDTO) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_FAVORITE,jsonResponse);
		else {
			result = new BagFavoriteResponseDTO();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 取消收藏笑话
	 *
	 * @param token
	 * @param loginType
	 * @return
	 */
	public static BagFavoriteResponseDTO unFavoriteNtPost(String token,String loginType,Integer postid) {
		// Shares the favorite reply type, so both calls can be handled by the same result code.
		Map<String, Object> params = new HashMap<String, Object>();
		BagFavoriteResponseDTO result = null;

		params.put("token", token);
		params.put("login_type", loginType);
		params.put("postid",postid);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/post/unfavorite.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagFavoriteResponseDTO) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_FAVORITE,jsonResponse);
		else {
			result = new BagFavoriteResponseDTO();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}


	/**
	 * 获取待审核笑话列表
	 *
	 * @return
	 */
	public static BagJokeList getReviewJokeList(JOKE_TYPE jokeType, String tags,Integer pageNum,Integer pageSize) {
		// Sends no token; type and tags are added only when given, and page size and number fall
		// back to the defaults.
		Map<String, Object> params = new HashMap<String, Object>();
		BagJokeList result = null;

		if (jokeType != null)
			params.put("type", jokeType.getType());
		if (tags != null)
			params.put("tags", tags);
		params.put("pageSize", pageSize != null ? pageSize : STEADY_PAGESIZE);
		params.put("pageNum", pageNum != null ? pageNum : STEADY_PAGENUM);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/post/list/review.json", params);

		if (jsonResponse != null && !jsonResponse.equals("")) {
			result = (BagJokeList) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_LIST, jsonResponse);
		}
		else {
			result = new BagJokeList();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}
		return result;
	}

	/**
	 * 审核笑话；没有 token 时以测试用户审核
	 *
	 * @return
	 */
	public static BagNtPost reviewNtPost(String token,String loginType,Integer postid,String operate) {
		Map<String, Object> params = new HashMap<String, Object>();
		BagNtPost result = null;
		// With a null token, the fixed test account is logged in first and its token is used,
		// which adds one extra blocking request before the review call.
		params.put("token",token != null ? token : testUserLogin().getUser().getToken());
		params.put("login_type", loginType);
		params.put("postid",postid);
		params.put("operate",operate);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/post/review.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagNtPost) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_NT_POST,jsonResponse);
		else {
			result = new BagNtPost();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 批量删除帖子
	 * @param token
	 * @param loginType
	 * @param postids
	 * @return
	 */
	public static BagStatus deleteNtPost(String token,String loginType,String postids) {
		// Post ids travel as one string without validation; an empty reply yields the standard
		// "10086" failure BagStatus.
		Map<String, Object> params = new HashMap<String, Object>();
		BagStatus result = null;
		params.put("token",token);
		params.put("login_type",loginType);
		params.put("postids",postids);
		String jsonResponse;
		jsonResponse = NetUtils.getWrappedData(RequestMethod.POST, "http://api.jokes.example/post/delete.json", params);

		if (jsonResponse != null && !jsonResponse.equals(""))
			result =  (BagStatus) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_JOKE_DEL,jsonResponse);
		else {
			result = new BagStatus();
			result.setStatus("failure");
			result.setError_id("10086");
			result.setError_msg("get failure");
		}

		return result;
	}

	/**
	 * 获取标签列表，无缓存时使用内置默认标签并在后台刷新
	 *
	 * @return
	 */
	public static BagTags getTags() {
		BagTags result = null;
		// The tag list is read from the file cache under "tags". Fewer than two characters counts
		// as absent.
		String jsonResponse = CacheStore.getFileChachedJson("tags");
		if (jsonResponse == null || jsonResponse.length()<2) {
			// When nothing is cached, the built-in default list is used for this call, and a
			// background refresh is started that fills the cache for later calls only. Each call
			// made while the cache is still empty starts another thread.
			jsonResponse = "{\"tags\":[{\"isSystem\":1,\"tagName\":\"ps大神\",\"sort\":1,\"enable\":1,\"count\":33},{\"isSystem\":1,\"tagName\":\"sex\",\"sort\":1,\"enable\":1,\"count\":30},{\"isSystem\":1,\"tagName\":\"亮点\",\"sort\":1,\"enable\":1,\"count\":20},{\"isSystem\":1,\"tagName\":\"内涵\",\"sort\":1,\"enable\":1,\"count\":17},{\"isSystem\":1,\"tagName\":\"冷笑话\",\"sort\":1,\"enable\":1,\"count\":25},{\"isSystem\":1,\"tagName\":\"创意\",\"sort\":1,\"enable\":1,\"count\":21},{\"isSystem\":1,\"tagName\":\"吐槽\",\"sort\":1,\"enable\":1,\"count\":26},{\"isSystem\":1,\"tagName\":\"屌丝\",\"sort\":1,\"enable\":1,\"count\":18},{\"isSystem\":1,\"tagName\":\"恶搞\",\"sort\":1,\"enable\":1,\"count\":15},{\"isSystem\":1,\"tagName\":\"漫画\",\"sort\":1,\"enable\":1,\"count\":11},{\"isSystem\":1,\"tagName\":\"碉堡\",\"sort\":1,\"enable\":1,\"count\":16},{\"isSystem\":1,\"tagName\":\"糗事\",\"sort\":1,\"enable\":1,\"count\":10},{\"isSystem\":1,\"tagName\":\"美女福利\",\"sort\":1,\"enable\":1,\"count\":9},{\"isSystem\":1,\"tagName\":\"萌宠\",\"sort\":1,\"enable\":1,\"count\":5},{\"isSystem\":1,\"tagName\":\"萝莉\",\"sort\":1,\"enable\":1,\"count\":5},{\"isSystem\":1,\"tagName\":\"重口味\",\"sort\":1,\"enable\":1,\"count\":10},{\"isSystem\":1,\"tagName\":\"雷人\",\"sort\":1,\"enable\":1,\"count\":9}]}";
			new Thread(new TagsRefreshTask()).start();
		}

		// The result always comes from parsing either the cached or the built-in JSON, never from
		// a live request.
		result =  (BagTags) JsonUtils.parseJsonResult(JsonUtils.JsonTarget.JSON_TAGS,jsonResponse);
		return result;
	}

	/**
	 * Returns the raw tag list reply with no parameters and no parsing, or whatever the request
	 * helper returns on failure; TagsRefreshTask decides whether to cache it.
	 */
	public static String getTagString() {
		String jsonResponse;
		Map<String, Object> params = new HashMap<String, Object>();

		jsonResponse = NetUtils.getWrappedData(RequestMethod.GET, "http://api.jokes.example/tag/list.json", params);
		return jsonResponse;
	}

	/**
	 * Returns a millisecond value strictly between begin and end. Example: begin 1000 and end 1010
	 * with Math.random() 0.55 gives 1005, while 0.05 truncates to 1000, equal to begin, so the
	 * method calls itself again for a new pick.
	 */
	private static long random(long begin, long end) {
		long rtnn = 0;

		try {
			// The upper bound is raised to a fixed floor parsed from a literal, so a device clock
			// set earlier than that still yields a range above the start used by randomDate.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date firstReleaseDate = sdf.parse("2014-03-01");
			// 上限不早于 2014-03-01
			if (end<firstReleaseDate.getTime()){
				end = firstReleaseDate.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Math.random() is below 1, so the scaled offset stays below end - begin, and the cast to
		// long truncates toward zero.
		rtnn = begin + (long) (Math.random() * (end - begin));
		if (rtnn == begin || rtnn == end) {
			return random(begin, end);
		}
		return rtnn;
	}
	/**
	 * Picks a random calendar day between a fixed start and now, formatted as yyyy-MM-dd, for the
	 * RANDOM list's "day" parameter.
	 */
	private static String randomDate(){
		String date = "2013-09-26";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The current time is the upper bound, and random() raises it to its floor when the
			// clock is behind.
			long random = random(sdf.parse("2013-08-26").getTime(), System.currentTimeMillis());
			date = sdf.format(new Date(random));
		} catch (Exception e) {
			e.printStackTrace();
			// When parsing or formatting throws, the method returns the preset default string. If
			// RANDOM_DATE does not already hold that value, it is stored there, so later RANDOM
			// requests reuse it instead of calling this method.
			if(RANDOM_DATE != null && RANDOM_DATE.equals("2013-09-26")){
				randomDate();
			}else{
				RANDOM_DATE = "2013-09-26";
			}
		}
		return date;
	}

	/**
	 * 生成请求参数对应的缓存标识
	 * @param params 资源请求参数
	 * @return 缓存唯一标识
     */
	public static String genParamsIdentifer(Map<String,Object> params){
		// Only type, tags, orderby and pageNum form the key. Token, login type, page size and day
		// are left out, so signed-in and anonymous requests share cache entries. Example: type t,
		// tags "x", order c, page 2 gives "cache_t_x_c_2"; a null map gives "".
		StringBuilder sb = new StringBuilder();
		if(params!=null){
			sb.append("cache_").append(params.get("type"));
			sb.append("_").append(params.get("tags"));
			sb.append("_").append(params.get("orderby"));
			sb.append("_").append(params.get("pageNum"));
		}
		return sb.toString();
	}

    /**
     * jokeType is dereferenced, so callers must pass a non-null type; checkNews and getJokeList
     * default it to PIC first.
     */
    public static String useTestUrl(JOKE_TYPE jokeType, String url){
        // The mock URL applies only when all three config values are set, the type string is
        // "pic", the test version matches the running version ignoring case, and the current
        // market is in the test market list; otherwise the URL is returned unchanged.
        if(AppConfig.testVersion!=null && AppConfig.marketsTest!=null && AppConfig.market!=null
                 &&jokeType.getType().equals("pic")&& AppConfig.testVersion.equalsIgnoreCase(AppConfig.version)&& AppConfig.marketsTest.contains(AppConfig.market)){
            url = "http://mock.jokes.example/back/listMock.json";
        }
        return url;
    }

	// 后台刷新标签缓存
	private static class TagsRefreshTask implements Runnable {

		/**
		 * Runs on the thread started by getTags and stores the fetched tag JSON under the same
		 * "tags" key that getTags reads.
		 */
		@Override
		public void run() {
			String jsonResponse = getTagString();

			try {
				// Only replies longer than two characters are stored, in line with getTags
				// treating shorter cached text as absent; exceptions from storing are caught and
				// printed so the thread ends quietly.
				if (jsonResponse != null && jsonResponse.length()>2) {
					CacheStore.putCache("tags", jsonResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
