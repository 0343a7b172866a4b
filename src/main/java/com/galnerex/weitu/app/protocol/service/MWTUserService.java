package com.galnerex.weitu.app.protocol.service;

/**
 * User requests through MWTRestManager's RestAdapter. The screens create it but call no request
 * on it.
 */
public interface MWTUserService {
}
