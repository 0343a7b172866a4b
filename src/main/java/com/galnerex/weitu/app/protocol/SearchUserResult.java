/*
 * Wraps a SerachResult as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class SearchUserResult extends CodeData implements Serializable {
    public SerachResult data;
}
