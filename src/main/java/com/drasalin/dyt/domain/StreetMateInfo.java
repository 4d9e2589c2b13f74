package com.drasalin.dyt.domain;

import com.drasalin.dyt.domain.JumpCenterModel;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the photo wall or of a topic, its banner and the current event (doing).
 */
public class StreetMateInfo implements Serializable {

    private String imgUrl;
    private List<StreetMatePhotoModel> list;
    private List<JumpCenterModel> banner;
    public JumpCenterModel doing;

    public List<StreetMatePhotoModel> getList() {
        return list;
    }

    public List<JumpCenterModel> getBanner() {
        return banner;
    }
}
