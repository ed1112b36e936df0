/*
 * Gives RemoterDetailFragment the remoter list its host activity holds.
 */
package vn.veldetra.its.mytvnet.profile;

import vn.veldetra.its.mytvnet.model.RemoterList;

interface RemoterListProvider {

    RemoterList getRemoterList();

}
