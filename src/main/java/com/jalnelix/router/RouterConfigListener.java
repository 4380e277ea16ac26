/*
 * Parses each changed config value it receives as a JSON RouterItem array and replaces the
 * router's rules; a null value keeps the previous rules.
 */
package com.jalnelix.router;

import com.qualator.configcenter.ConfigCenter;
import com.qualator.configcenter.json.JsonUtils;

class RouterConfigListener implements ConfigCenter.ConfigListener {
    final Router router;

    RouterConfigListener(Router router){
        this.router = router;
    }

    @Override
    public void onChanged(String s, Object o) {
        if(o != null) {
            router.items = JsonUtils.parseObject(o.toString(), RouterItem[].class);
        }
    }
}
