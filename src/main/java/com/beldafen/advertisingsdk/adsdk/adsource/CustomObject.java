/*
 * Empty class used as the ad object of a type 38 source.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

public class CustomObject{
}
