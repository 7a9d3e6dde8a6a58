package com.camera.lite.business.filter;

public class Filter {
}
