package com.galnerex.weitu.app.protocol.service;

/**
 * Comment requests through MWTRestManager's RestAdapter. The screens create it but call no request
 * on it.
 */
public interface MWTCommentService {
}
