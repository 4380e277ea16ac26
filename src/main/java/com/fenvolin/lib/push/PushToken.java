/*
 * Pairs a push type with its token. Two tokens are equal when both type and token match. The hash
 * uses only the token, which stays consistent with equals.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

/**
 * 封装一种推送类型下的Token
 *
 */
@Export
public class PushToken {
    /**
     * 推送类型
     */
	public PushConstants.PushType pushType;
    /**
     * Token
     */
	public String token;
	
	public PushToken(PushConstants.PushType pushType, String token){
		this.pushType = pushType;
		this.token = token;
	}
	
	@Override
	public String toString() {
		return pushType.getPushName() + "-" + token;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof PushToken){
			PushToken token = (PushToken)o;
			// The token on this instance must be non-null, or equals throws.
			return this.pushType == token.pushType && this.token.equals(token.token);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// The same token under two types gives the same hash, but the two objects are still
		// unequal.
		return token.hashCode();
	}
}
