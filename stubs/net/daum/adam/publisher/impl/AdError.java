/*
 * Stand-in for the Adam ad SDK's error kinds: only the one that its AdView stand-in reports.
 */
package net.daum.adam.publisher.impl;

public enum AdError {
   NO_AD_SERVER
}
