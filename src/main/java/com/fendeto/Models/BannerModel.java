package com.fendeto.Models;

/**
 * One item of a list the backend answers with. The app only passes these lists on, so no field
 * is read yet.
 */
public class BannerModel {
}
