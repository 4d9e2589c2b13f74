package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a report string and the list of video categories.
 */
public class CityVideoInfo implements Serializable{
    public String report;
    public List<CityVideoItemModel> cates;
}
