package com.nortalor.service;

/**
 * Has no members; nothing here runs.
 */
public class UpdateInstanceIDService {
}
