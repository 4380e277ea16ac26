/*
 * Declares the remote calls for article marks: listing the user's and recommended marks, creating
 * a mark, deleting one by id, and setting an article's marks. Each method returns an RxJava
 * Observable and carries an @Api name, scope and version. MarkView gets an implementation through
 * VapManager.getService and observes the delete call on the main thread.
 */
package com.jalnelix.tuwen.article.mark.api;

import com.jalnelix.tuwen.article.mark.model.CreateMarkReqDTO;
import com.jalnelix.tuwen.article.mark.model.CreateMarkRespDTO;
import com.jalnelix.tuwen.article.mark.model.DelMarkReqDTO;
import com.jalnelix.tuwen.article.mark.model.MarkListReqDTO;
import com.jalnelix.tuwen.article.mark.model.MarkListRespDTO;
import com.jalnelix.tuwen.article.mark.model.SetMarkReqDTO;
import com.jalnelix.tuwen.article.mark.model.SetMarkRespDTO;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface MarkApi {

    //文章标签列表
    @Api(name = "user.listCate", scope = "lucille", version = "1.0")
    Observable<MarkListRespDTO> listMarks(MarkListReqDTO marks);

    //创建标签
    @Api(name = "user.addCate", scope = "lucille", version = "1.0")
    Observable<CreateMarkRespDTO> createMark(CreateMarkReqDTO createMarkReqDTO);

    //删除标签
    @Api(name = "user.deleteCate", scope = "lucille", version = "1.0")
    Observable<String> deleteMark(DelMarkReqDTO delMarkReqDTO);

    //为文章添加标签
    @Api(name = "article.setUserCate", scope = "lucille", version = "1.0")
    Observable<SetMarkRespDTO> setArticleMarks(SetMarkReqDTO setMarkReqDTO);
}
