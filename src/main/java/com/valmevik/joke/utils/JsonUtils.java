package com.valmevik.joke.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvibex.joke.bean.Order;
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

import java.lang.reflect.Type;
import java.util.List;

/** Parses the old API's answers into their Bag* entities. */
public class JsonUtils {

	/** What a server answer is parsed into by JsonUtils.parseJsonResult. */
	public enum JsonTarget {
		JSON_JOKE_LIST, JSON_NT_POST_RESULT, JSON_NT_POST, JSON_IDENTIFY_CODE, JSON_USER_ADD,
		JSON_JOKE_COMMENT, JSON_JOKE_MYLIST, JSON_THIRD_LOGIN, JSON_ORDERLIST, JSON_JOKE,
		JSON_JOKE_MYFAVORITE, JSON_JOKE_COMMENTS_DEL, JSON_JOKE_MYPOST_COMMENTS, JSON_JOKE_COMMENTS,
		JSON_JOKE_FAVORITE, JSON_JOKE_DEL, JSON_TAGS
	}

	/** The parsed answer, or null when json is null or not valid JSON for the target. */
	public static Object parseJsonResult(JsonTarget target, String json) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, typeOf(target));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Type typeOf(JsonTarget target) {
		switch (target) {
		case JSON_JOKE_LIST: return BagJokeList.class;
		case JSON_NT_POST_RESULT: return BagPublish.class;
		case JSON_NT_POST: return BagNtPost.class;
		case JSON_IDENTIFY_CODE: return BagCode.class;
		case JSON_USER_ADD: return BagUser.class;
		case JSON_JOKE_COMMENT: return BagComment.class;
		case JSON_JOKE_MYLIST: return BagJokeMyList.class;
		case JSON_THIRD_LOGIN: return BagThirdLogin.class;
		case JSON_ORDERLIST: return new TypeToken<List<Order>>() {}.getType();
		case JSON_JOKE: return BagPostResponseDTO.class;
		case JSON_JOKE_MYFAVORITE: return BagMyFavoriteResponseDTO.class;
		case JSON_JOKE_COMMENTS_DEL: return BagResultOfDelComment.class;
		case JSON_JOKE_MYPOST_COMMENTS: return BagMyPostComments.class;
		case JSON_JOKE_COMMENTS: return BagComments.class;
		case JSON_JOKE_FAVORITE: return BagFavoriteResponseDTO.class;
		case JSON_JOKE_DEL: return BagStatus.class;
		default: return BagTags.class;
		}
	}
}
