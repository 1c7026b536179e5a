; The game's rules for one agent at a time: an agent moves to a free neighbouring cell, pushes
; or pulls a neighbouring box that it may move (a box of its colour).
(define (domain boxes)
  (:requirements :typing :disjunctive-preconditions)
  (:types agent box cell)
  (:predicates
    (agent-at ?a - agent ?c - cell)
    (box-at ?b - box ?c - cell)
    (free ?c - cell)
    (neighbour ?c1 - cell ?c2 - cell)
    (can-move ?a - agent ?b - box))

  (:action move
    :parameters (?a - agent ?from - cell ?to - cell)
    :precondition (and (agent-at ?a ?from) (neighbour ?from ?to) (free ?to))
    :effect (and (agent-at ?a ?to) (free ?from)
                 (not (agent-at ?a ?from)) (not (free ?to))))

  ; the agent enters the box's cell, the box the free cell beyond it
  (:action push
    :parameters (?a - agent ?b - box ?from - cell ?boxcell - cell ?to - cell)
    :precondition (and (agent-at ?a ?from) (can-move ?a ?b) (box-at ?b ?boxcell)
                       (neighbour ?from ?boxcell) (neighbour ?boxcell ?to) (free ?to))
    :effect (and (agent-at ?a ?boxcell) (box-at ?b ?to) (free ?from)
                 (not (agent-at ?a ?from)) (not (box-at ?b ?boxcell)) (not (free ?to))))

  ; the agent enters a free cell, the box the cell that the agent leaves
  (:action pull
    :parameters (?a - agent ?b - box ?from - cell ?to - cell ?boxcell - cell)
    :precondition (and (agent-at ?a ?from) (can-move ?a ?b) (box-at ?b ?boxcell)
                       (neighbour ?from ?boxcell) (neighbour ?from ?to) (free ?to))
    :effect (and (agent-at ?a ?to) (box-at ?b ?from) (free ?boxcell)
                 (not (agent-at ?a ?from)) (not (box-at ?b ?boxcell)) (not (free ?to)))))
