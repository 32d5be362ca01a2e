/*
 * Runnable that replays a queued batch of moves: each MoveInfo goes to the animator's animateMove,
 * then the batch list is emptied and removed from the animator's movesList.
 */
package unnamed;

import java.util.ArrayList;

public class BatchFlushTask implements Runnable { public final MoveAnimator owner;
    public final ArrayList pending;



    public  BatchFlushTask(MoveAnimator instance, ArrayList queue) {
        this.owner = instance;
        this.pending = queue;
    }

    @Override
    public void run() {
        for (MoveAnimator.MoveInfo item : (ArrayList<MoveAnimator.MoveInfo>)pending) {
            owner.animateMove(item.holder, item.fromX, item.fromY, item.toX, item.toY);
        }
        pending.clear();
        owner.movesList.remove(pending);
    }
}
