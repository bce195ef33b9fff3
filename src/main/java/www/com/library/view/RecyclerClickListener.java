package www.com.library.view;

import www.com.library.model.DataItemDetail;

/** A click on a list row: its position and its item. */
public interface RecyclerClickListener {
    void onClick(int position, DataItemDetail itemDetail);
}
