/*
 * Serializable wrapper around one list of NewsCommentModel entries.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class NewsCommentInfo implements Serializable {
    public List<NewsCommentModel> list;
}
