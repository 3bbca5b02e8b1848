// Stand-in for com.dou361.update.ParseData (dou361 update library): turns the check URL's reply into an Update.
package com.dou361.update;

import com.dou361.update.bean.Update;

public interface ParseData {
    Update parse(String json);
}
